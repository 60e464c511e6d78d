package com.zentaria.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zentaria.testing.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A login request built by SocketCommand, sent through ScanPorts2 to the replacement server. */
public class ScanPorts2LoginTest extends AppTestSupport {

	/**
	 * Used by call and by the early-close test; it holds up to 10 entries.
	 */
	private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(10);

	private Object call(String phone, String password) throws InterruptedException {
		byte[] frame = SocketCommand.generateData(SocketCommand.buildLoginJson(phone, password), SocketCommand.member_login);
		ScanPorts2.getInstance(app).CallSocket(frame, callback(results));
		// Returns null if nothing arrives within 20 s, and the tests' casts or equality checks
		// then fail.
		return results.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void loginReplyCarriesLoginInfo() throws Exception {
		JSONObject body = new JSONObject((String) call("13800000001", "123456")).getJSONObject("body");
		assertEquals(0, body.optInt("error"));
		JSONObject info = body.getJSONObject("loginInfo");
		assertEquals("张工", info.getString("userName"));
		assertFalse(info.getString("sessionNo").isEmpty());
	}

	@Test
	public void wrongPasswordGetsTheServersMessage() throws Exception {
		JSONObject body = new JSONObject((String) call("13800000001", "wrong-pass")).getJSONObject("body");
		assertNotEquals(0, body.optInt("error"));
		assertFalse(body.getString("msg").isEmpty());
		assertFalse(body.has("loginInfo"));
	}

	@Test
	public void serverDownReportsLinkFailure() throws Exception {
		// With the server stopped no connection can be made, so linkSocket(false) puts
		// Boolean.FALSE in the queue.
		server.stop();
		assertEquals(Boolean.FALSE, call("13800000001", "123456"));
	}

	/** Two calls at once: each caller gets the reply to its own request, though the first is answered first. */
	@Test
	public void overlappingCallsEachGetTheirOwnReply() throws Exception {
		BlockingQueue<Object> first = new ArrayBlockingQueue<>(4), second = new ArrayBlockingQueue<>(4);
		try (ServerSocket peer = peer(2)) {
			ScanPorts2.getInstance(app).CallSocket(loginFrame("13800000001"), callback(first));
			ScanPorts2.getInstance(app).CallSocket(loginFrame("13800000002"), callback(second));
			// Both requests are read before any reply goes out, and replies go in arrival order,
			// so the echoed account shows whether each caller got its own.
			assertEquals("13800000001", account(first.poll(10, TimeUnit.SECONDS)));
			assertEquals("13800000002", account(second.poll(10, TimeUnit.SECONDS)));
			assertTrue(first.isEmpty() && second.isEmpty());
		}
	}

	/** The server closes the connection without a reply: the caller gets an empty reply. */
	@Test
	public void serverClosingWithoutReplyGivesEmptyReply() throws Exception {
		try (ServerSocket peer = peer(0)) {
			ScanPorts2.getInstance(app).CallSocket(loginFrame("13800000001"), callback(results));
			// A connection closed without a reply comes back as an empty string, not as a failed
			// link.
			assertEquals("", results.poll(10, TimeUnit.SECONDS));
		}
	}

	private static byte[] loginFrame(String phone) {
		return SocketCommand.generateData(SocketCommand.buildLoginJson(phone, "123456"), SocketCommand.member_login);
	}

	private static String account(Object reply) throws Exception {
		return new JSONObject((String) reply).getJSONObject("body").getString("account");
	}

	private static CallWebSocketBack callback(BlockingQueue<Object> to) {
		return new CallWebSocketBack() {
			@Override
			public void getCallBack(String result) {
				to.add(result);
			}

			@Override
			public void linkSocket(boolean isLink) {
				if (!isLink) {
					to.add(Boolean.FALSE);
				}
			}
		};
	}

	/**
	 * Stands in for the server on its port: reads a request on each of n connections, then answers
	 * them in the order they came, each with its own request's text. With n = 0 it closes one
	 * connection without a reply.
	 */
	public static ServerSocket peer(int n) throws Exception {
		// Takes the running server's port before stopping it, so the peer binds exactly where
		// ScanPorts2 connects.
		int port = server.getPort();
		server.stop();
		ServerSocket peer = bind(port);
		new Thread(() -> {
			List<Socket> connections = new ArrayList<>();
			List<byte[]> texts = new ArrayList<>();
			try {
				// With n = 0 one connection is still accepted, and its request is read in full
				// before the close.
				for (int i = 0; i < Math.max(n, 1); i++) {
					Socket s = peer.accept();
					connections.add(s);
					DataInputStream in = new DataInputStream(s.getInputStream());
					// The head has six bytes, and bytes 2 to 5 become a length L through
					// FormatTransfer.lBytesToInt. L - 4 more bytes follow, and the text is those
					// bytes minus two at each end; for L = 10, six bytes follow and the text is
					// two bytes.
					byte[] head = new byte[6];
					in.readFully(head);
					byte[] rest = new byte[FormatTransfer.lBytesToInt(Arrays.copyOfRange(head, 2, 6)) - 4];
					in.readFully(rest);
					texts.add(Arrays.copyOfRange(rest, 2, rest.length - 2));
				}
				for (int i = 0; i < connections.size(); i++) {
					// Replies go out only after every request is in, in the order they came, each
					// framed by generateData with 1; with n = 0 the connection is just closed.
					if (n > 0) {
						connections.get(i).getOutputStream().write(SocketCommand.generateData(texts.get(i), (short) 1));
					}
					connections.get(i).close();
				}
			} catch (IOException ignored) {
				// the test closed the peer
			}
		}).start();
		return peer;
	}

	/** The stopped server's port, once its accepting thread has let go of it. */
	private static ServerSocket bind(int port) throws Exception {
		// Tries 51 times, 100 ms apart (about 5 s), and then rethrows the last BindException.
		for (int i = 0;; i++) {
			try {
				return new ServerSocket(port);
			} catch (BindException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}
}
