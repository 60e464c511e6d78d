/*
 * Replacement server for the app's backend, used by tests and the start command.
 * TCP with the app's framing (SocketCommand/ScanPorts2): one request frame per connection, one
 * reply frame, then close. Plain HTTP on a second port serves the files it stores
 * (http://HOST:HTTPPORT/files/NAME, GET or POST). The store comes from stubs/stubserver-data.json.
 * Run by hand: java com.zentaria.stubserver.StubServer [port [httpPort [dataFile [host]]]]
 */
package com.zentaria.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zentaria.socket.CRC16;
import com.zentaria.socket.FormatTransfer;
import com.zentaria.socket.SocketCommand;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
	public static final String DEFAULT_DATA = "stubs/stubserver-data.json";
	private static final int MAX_FRAME = 64 << 20;
	private final Store store;
	private final Commands commands;
	private String host;
	private ServerSocket server;
	private HttpServer http;
	private ExecutorService pool;

	/** Loads the store from the data file (file system path, else the class path). */
	public StubServer(String dataFile) throws IOException {
		store = Store.load(dataFile);
		commands = new Commands(store);
		host = store.settings.optString("host", "127.0.0.1");
	}

	/** The host written into file URLs (default: the data file's settings.host). Call before start. */
	public StubServer setHost(String host) {
		this.host = host;
		return this;
	}

	/** Starts TCP on port and HTTP on any free port; 0 = any free port. */
	public StubServer start(int port) throws IOException {
		return start(port, 0);
	}

	public synchronized StubServer start(int port, int httpPort) throws IOException {
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress(httpPort), 0);
		http.createContext("/files/", this::serveFile);
		http.setExecutor(pool);
		http.start();
		try {
			store.setFileBase("http://" + host + ":" + getHttpPort() + "/files/");
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		server = new ServerSocket(port);
		pool.execute(this::acceptLoop);
		return this;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public String getHost() {
		return host;
	}

	public synchronized void stop() {
		try {
			if (server != null) server.close();
		} catch (IOException ignored) {
		}
		if (http != null) http.stop(0);
		if (pool != null) pool.shutdownNow();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket c = server.accept();
				pool.execute(() -> serve(c));
			} catch (IOException e) {
				if (!server.isClosed()) e.printStackTrace();
			}
		}
	}

	/** AA AA | len u32 LE | cmd u16 LE | payload | CRC (JSON commands only; protobuf commands carry none). */
	private void serve(Socket c) {
		try (Socket socket = c) {
			socket.setSoTimeout(60000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[8];
			in.readFully(head);
			if (head[0] != (byte) 0xAA || head[1] != (byte) 0xAA) return;
			int len = FormatTransfer.lBytesToInt(new byte[] {head[2], head[3], head[4], head[5]});
			int cmd = (head[6] & 0xff) | (head[7] & 0xff) << 8;
			boolean pb = Commands.isProtobuf(cmd);
			int n = len - 6 - (pb ? 0 : 2);
			byte[] reply;
			if (n < 0 || len > MAX_FRAME) {
				reply = Commands.jsonReply(Commands.error(1, "数据包长度错误"));
			} else {
				byte[] frame = Arrays.copyOf(head, 8 + len - 6);
				in.readFully(frame, 8, len - 6);
				if (!pb && !Arrays.equals(CRC16.calcCRC(frame, 2, 7 + n), Arrays.copyOfRange(frame, 8 + n, 10 + n))) {
					reply = Commands.jsonReply(Commands.error(1, "CRC校验失败"));
				} else {
					reply = commands.handle(cmd, Arrays.copyOfRange(frame, 8, 8 + n));
				}
			}
			OutputStream out = socket.getOutputStream();
			out.write(SocketCommand.generateData(reply, (short) cmd));
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	private void serveFile(HttpExchange ex) throws IOException {
		try (InputStream body = ex.getRequestBody()) {
			body.readAllBytes();
		}
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] data = store.file(name);
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive"
					: name.endsWith(".png") ? "image/png" : "image/jpeg");
			ex.sendResponseHeaders(200, data.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		}
		ex.close();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9010;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		StubServer s = new StubServer(args.length > 2 ? args[2] : DEFAULT_DATA);
		if (args.length > 3) s.setHost(args[3]);
		s.start(port, httpPort);
		System.out.println("stub server: tcp port " + s.getPort() + ", http port " + s.getHttpPort()
				+ " (files at http://" + s.getHost() + ":" + s.getHttpPort() + "/files/)");
		Thread.currentThread().join();
	}
}
