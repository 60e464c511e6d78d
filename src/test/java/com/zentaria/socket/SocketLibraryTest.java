/*
 * Exercises the socket library directly: SocketProtocolCodecFactory inside a MINA acceptor and
 * connector, and UDPPorts2's matching of replies to requests. The codec tests push frames built by
 * SocketCommand.generateData through real loopback sockets and read decoded text in the handler.
 * One of them sends the bytes in slices to show that joining, skipping noise and dropping bad
 * frames all happen in the decoder. The UDP tests play the other side with a loopback
 * DatagramSocket, send the replies themselves and watch the queue that callback fills with byte
 * replies, text replies and every link report.
 */
package com.zentaria.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The socket library's calls that no screen uses: the MINA codec and the UDP request. */
@RunWith(RobolectricTestRunner.class)
public class SocketLibraryTest {

	/** A request framed as the app frames it reaches a MINA server as text; the server's text comes back. */
	@Test
	public void minaCodecCarriesTextBothWays() throws Exception {
		// atServer receives what the acceptor decodes, and atClient receives what the connector
		// decodes from the server's write.
		BlockingQueue<Object> atServer = new ArrayBlockingQueue<>(4), atClient = new ArrayBlockingQueue<>(4);
		NioSocketAcceptor acceptor = new NioSocketAcceptor();
		NioSocketConnector connector = new NioSocketConnector();
		try {
			// Both ends use the same codec, so a String written on one side arrives as a String on
			// the other.
			acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new SocketProtocolCodecFactory()));
			acceptor.setHandler(new IoHandlerAdapter() {
				@Override
				public void messageReceived(IoSession session, Object message) {
					atServer.add(message);
					// The reply is written as a plain String, and the codec frames it on the way
					// out.
					session.write("{\"body\":{\"error\":0,\"msg\":\"已收到\"}}");
				}
			});
			acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
			connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new SocketProtocolCodecFactory()));
			connector.setHandler(new IoHandlerAdapter() {
				@Override
				public void messageReceived(IoSession session, Object message) {
					atClient.add(message);
				}
			});
			// Port 0 let the OS choose, so the connector dials the address the acceptor actually
			// bound.
			IoSession session = connector.connect(acceptor.getLocalAddress()).awaitUninterruptibly().getSession();
			String json = SocketCommand.buildGetCMSNotice("u1", "s1");
			session.write(SocketCommand.generateData(json, (short) 8217));
			String request = (String) atServer.poll(5, TimeUnit.SECONDS);
			// The decoded request wraps the body in a JSON object followed by a sign field. The
			// compared prefix is the body plus 17 characters: 8 for {"body": and 9 for ,"sign":".
			assertEquals("{\"body\":" + json + ",\"sign\":\"", request.substring(0, json.length() + 17));
			assertEquals("{\"body\":{\"error\":0,\"msg\":\"已收到\"}}", atClient.poll(5, TimeUnit.SECONDS));
		} finally {
			connector.dispose();
			acceptor.dispose();
		}
	}

	/** Noise before a head is skipped, split frames wait for their rest, a frame with a bad CRC is dropped. */
	@Test
	public void decoderJoinsSplitFramesAndDropsBadCrc() throws Exception {
		// Alters the frame's last byte so that it fails the decoder's check and never reaches the
		// handler.
		byte[] bad = frame("乙");
		bad[bad.length - 1] ^= 1;
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		// Three bytes of noise, including a lone 0xAA, come before the first head, so a single AA
		// must not be taken as a head.
		in.write(new byte[] {1, (byte) 0xAA, 2});
		in.write(frame("甲"));
		in.write(bad);
		in.write(frame("丙丁"));
		byte[] all = in.toByteArray();
		BlockingQueue<Object> received = new ArrayBlockingQueue<>(4);
		NioSocketAcceptor acceptor = new NioSocketAcceptor();
		try (Socket client = new Socket()) {
			acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new SocketProtocolCodecFactory()));
			acceptor.setHandler(new IoHandlerAdapter() {
				@Override
				public void messageReceived(IoSession session, Object message) {
					received.add(message);
				}
			});
			acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
			// Nagle is disabled and there is a 100 ms sleep between writes, so each slice arrives
			// on its own and the decoder really sees partial frames.
			client.setTcpNoDelay(true);
			client.connect(acceptor.getLocalAddress());
			// cuts: inside the noise, between the two AA of the head, inside the length, inside the body
			int from = 0;
			for (int cut : new int[] {2, 4, 7, 12, all.length - 3, all.length}) {
				client.getOutputStream().write(Arrays.copyOfRange(all, from, cut));
				client.getOutputStream().flush();
				from = cut;
				Thread.sleep(100);
				// At byte 12 the first frame is still incomplete, so nothing may have been decoded
				// yet.
				if (cut == 12) {
					assertTrue(received.isEmpty());
				}
			}
			assertEquals("甲", received.poll(5, TimeUnit.SECONDS));
			assertEquals("丙丁", received.poll(5, TimeUnit.SECONDS));
			// The altered frame produced nothing.
			assertNull(received.poll(200, TimeUnit.MILLISECONDS));
		} finally {
			acceptor.dispose();
		}
	}

	private static byte[] frame(String text) {
		// Framed with 1, the same value the peer in ScanPorts2LoginTest uses.
		return SocketCommand.generateData(text.getBytes(StandardCharsets.UTF_8), (short) 1);
	}

	/** Replies for another op code, extension or controller are skipped; the matching one is handed back. */
	@Test
	public void udpHandsBackOnlyTheMatchingReply() throws Exception {
		// Bytes 4 to 9 hold the values written as "0A1B2C3D4E5F", byte 10 the "3", and bytes 11
		// and 12 the two bytes of the last array argument; no argument covers byte 13.
		byte[] request = {(byte) 0xAA, (byte) 0xAA, 0, 0, 0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F, 3, 0x10, 0x01, 0x7F};
		BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			peer.setSoTimeout(5000);
			// Sends the request and then waits for a reply whose fields match these arguments.
			UDPPorts2.getInstance().CallSocket(request, "127.0.0.1", peer.getLocalPort(), "0A1B2C3D4E5F", "3",
					new byte[] {0x10, 0x01}, callback(results));
			DatagramPacket p = new DatagramPacket(new byte[64], 64);
			peer.receive(p);
			assertArrayEquals(request, Arrays.copyOf(p.getData(), p.getLength()));
			byte[] match = request.clone();
			// The reply the call should accept differs from the request only in byte 13, which no
			// argument covers.
			match[13] = 0x22;
			// Each of the first four changes alters one checked byte: 12, 10, 9 or 4. The last
			// writes 0x22 into byte 13, which already holds it, so only the fifth datagram
			// matches.
			for (int[] change : new int[][] {{12, 0x02}, {10, 4}, {9, 0x4F}, {4, 0x0B}, {13, 0x22}}) {
				byte[] reply = match.clone();
				reply[change[0]] = (byte) change[1];
				peer.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
			}
			assertArrayEquals(match, (byte[]) results.poll(10, TimeUnit.SECONDS));
			// Exactly one reply was handed back, and nothing else, not even a link report, was
			// queued afterwards.
			assertNull(results.poll(1, TimeUnit.SECONDS));
			// the request's socket is closed, so its port is free again
			try (DatagramSocket again = new DatagramSocket(p.getPort())) {
				assertEquals(p.getPort(), again.getLocalPort());
			}
		}
	}

	/** Two requests at once: each caller gets the reply to its own request. */
	@Test
	public void udpOverlappingRequestsEachGetTheirOwnReply() throws Exception {
		byte[] first = {(byte) 0xAA, (byte) 0xAA, 0, 0, 0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F, 3, 0x10, 0x01, 0x7F};
		byte[] second = first.clone();
		// second differs only in byte 10 and is sent with "4", so each echoed reply matches
		// exactly one of the two calls.
		second[10] = 4;
		BlockingQueue<Object> toFirst = new ArrayBlockingQueue<>(4), toSecond = new ArrayBlockingQueue<>(4);
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			peer.setSoTimeout(5000);
			UDPPorts2.getInstance().CallSocket(first, "127.0.0.1", peer.getLocalPort(), "0A1B2C3D4E5F", "3",
					new byte[] {0x10, 0x01}, callback(toFirst));
			UDPPorts2.getInstance().CallSocket(second, "127.0.0.1", peer.getLocalPort(), "0A1B2C3D4E5F", "4",
					new byte[] {0x10, 0x01}, callback(toSecond));
			for (int i = 0; i < 2; i++) {
				DatagramPacket p = new DatagramPacket(new byte[64], 64);
				peer.receive(p);
				// Echoes each datagram to the port it came from, so each call receives its own
				// request back.
				peer.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
			}
			assertArrayEquals(first, (byte[]) toFirst.poll(10, TimeUnit.SECONDS));
			assertArrayEquals(second, (byte[]) toSecond.poll(10, TimeUnit.SECONDS));
		}
	}

	/** Without a reply within the timeout the call reports a failed link. */
	@Test
	public void udpWithoutReplyReportsFailedLink() throws Exception {
		BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// The overload that takes a timeout, here 300 ms; the peer never answers.
			UDPPorts2.getInstance().CallSocket(new byte[] {(byte) 0xAA, (byte) 0xAA, 0, 0}, "127.0.0.1", peer.getLocalPort(),
					"0A1B2C3D4E5F", "3", new byte[] {0x10, 0x01}, 300, callback(results));
			assertEquals(Boolean.FALSE, results.poll(5, TimeUnit.SECONDS));
		}
	}

	/**
	 * Unlike the other test classes' callbacks, this one records every link report, true as well
	 * as false, next to byte and text replies.
	 */
	private static CallWebSocketBack callback(BlockingQueue<Object> results) {
		return new CallWebSocketBack() {
			@Override
			public void getCallBack(byte[] by) {
				results.add(by);
			}

			@Override
			public void getCallBack(String result) {
				results.add(result);
			}

			@Override
			public void linkSocket(boolean isLink) {
				results.add(isLink);
			}
		};
	}
}
