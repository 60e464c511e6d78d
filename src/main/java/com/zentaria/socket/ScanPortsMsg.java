/*
 * Sends one request over a new TCP connection and reads back framed replies, passing each decoded
 * payload to a callback. CallSocket stores the callback and reply count, then starts an
 * OpenMsgSocket thread, which copies both, connects to the configured address, writes the bytes
 * and hands the socket to a ReceiveMsgThread. The receiver reads frames until it has the requested
 * number or an error occurs, then closes the streams and socket. Each frame is two 0xAA bytes, a
 * fixed-size title whose first four bytes give the packet length, a payload and a CRC. The first
 * getInstance call decides whether the address comes from saved settings or the built-in defaults.
 */
package com.zentaria.socket;

import android.content.Context;

import com.zentaria.common.PreferenceData;
import com.zentaria.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class ScanPortsMsg {
	/**
	 * One shared instance; whichever getInstance overload runs first fixes the address and port
	 * for the life of the process.
	 */
	private static ScanPortsMsg sp = null;
	private final static String TAG = ScanPortsMsg.class.getName();
	private ReceiveMsgThread receiveThread;
	private String socketaddress = "";
	private int port = 0;
	private CallMsgSocketBack csb = null;
	private int needReceiveTimes = 1;
	
	private ScanPortsMsg() {
		socketaddress = "203.0.113.10";
		port = 9010;
	}

	private ScanPortsMsg(Context context) {
		String serverInfo = PreferenceData.loadSettingServerInfo(context);
		String[] serverInfos = serverInfo.split("#@#");
		if (serverInfos != null && serverInfos.length > 1) {
			socketaddress = serverInfos[0];
			port = Integer.valueOf(serverInfos[1]);
		} else {
			socketaddress = "203.0.113.10";
			port = 9010;
		}
	}

	public static synchronized ScanPortsMsg getInstance() {
		if (sp == null) {
			sp = new ScanPortsMsg();
		}
		return sp;
	}

	/**
	 * Once the instance exists, the context is ignored, so settings saved later take effect only
	 * in a new process.
	 */
	public static synchronized ScanPortsMsg getInstance(Context context) {
		if (sp == null) {
			sp = new ScanPortsMsg(context);
		}
		return sp;
	}

	/**
	 * Each call opens its own connection on its own thread, so calls may overlap; this overload
	 * expects exactly one reply.
	 */
	public void CallSocket(byte[] buffer, CallMsgSocketBack csb) {
		this.csb = csb;
		needReceiveTimes = 1;
		new OpenMsgSocket(buffer).start();
	}
	
	public CallMsgSocketBack getCsb() {
		return csb;
	}

	public void setCsb(CallMsgSocketBack csb) {
		this.csb = csb;
	}

	/**
	 * @param buffer 报文
	 * @param csb    回调接口
	 * @param needReceiveTimes   需要接收到的返回报文的次数
	 */
	public void CallSocket(byte[] buffer, CallMsgSocketBack csb, int needReceiveTimes) {
		this.csb = csb;
		this.needReceiveTimes = needReceiveTimes;
		new OpenMsgSocket(buffer).start();
	}
	
	/**
	 * Writes to "notes.log" relative to the working directory, replacing its contents; any
	 * exception is printed and swallowed.
	 */
	public void saveFile(String str) {
		try {
			FileWriter fw = new FileWriter("notes.log");
			fw.write(str);
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class OpenMsgSocket extends Thread {
		private byte[] buffer = null;
		// This call's own connection, stream, callback and count: a later call takes none of them over.
		private Socket socket = null;
		private OutputStream outStream;
		/**
		 * These initializers run in the constructor on the caller's thread, right after CallSocket
		 * has set the outer fields, so each connection keeps the values of its own call.
		 */
		private final CallMsgSocketBack csb = ScanPortsMsg.this.csb;
		private final int needReceiveTimes = ScanPortsMsg.this.needReceiveTimes;

		public OpenMsgSocket(byte[] buffer) {
			this.buffer = buffer;
		}

		public void run() {
			try {
				if (socket != null) {
					socket = null;
				}
				socket = new Socket();
				SocketAddress socAddress = new InetSocketAddress(socketaddress, port);

				// Connecting gives up after 5000 ms; reads then block for up to
				// READ_BUFFER_TIME_OUT before timing out.
				socket.connect(socAddress, 5000);
				socket.setSoTimeout(READ_BUFFER_TIME_OUT);
				LogUtils.logMessage(TAG, "----connected msg success----");
				
				outStream = socket.getOutputStream();
				outStream.write(buffer);
				outStream.flush();

				// The outer receiveThread field only ever points at the most recent receiver.
				receiveThread = new ReceiveMsgThread(socket, outStream, csb, needReceiveTimes);
				receiveThread.start();
				// The receiver starts before this call, so getCallBack may reach the callback
				// before linkSocket(true) does.
				csb.linkSocket(true);
			} catch (Exception e) {
				LogUtils.logMessage(TAG, "----------create msg socket error -----------------");
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e1) {
					LogUtils.logMessage(TAG, "---------close msg socket error------------");
				}
				// Connect or write failures report false here; no getCallBack is made for them.
				csb.linkSocket(false);
			}
		}

	}

	/**
	 * 180000 ms, three minutes; a read that waits longer throws SocketTimeoutException, which the
	 * receiver turns into an empty callback.
	 */
	private final int READ_BUFFER_TIME_OUT = 180000;

	private class ReceiveMsgThread extends Thread {
		private InputStream inStream = null;
		private final Socket socket;
		private final OutputStream outStream;
		private final CallMsgSocketBack csb;
		private final int needReceiveTimes;

		public ReceiveMsgThread(Socket socket, OutputStream outStream, CallMsgSocketBack csb, int needReceiveTimes) {
			this.socket = socket;
			this.outStream = outStream;
			this.csb = csb;
			this.needReceiveTimes = needReceiveTimes;
			try {
				inStream = socket.getInputStream();
			} catch (Exception e) {
				LogUtils.logMessage(TAG, "-------------get msg input stream error---------------");
				csb.getCallBack("");
				e.printStackTrace();
				try {
					outStream.close();
					inStream.close();
					socket.close();
				} catch (IOException e1) {
					LogUtils.logMessage(TAG, "---------close msg socket error------------");
					e1.printStackTrace();
				}
			}
		}

		public void run() {
			boolean needToRun = true;
			int hasReadTimes = 0;
			while (needToRun) {
				try {
					byte[] head = new byte[SocketCommand.PACKET_LEN_START_FLAG];
					int length = inStream.read(head);
					if (length < 0) { // 流已结束，未收到回复
						throw new EOFException("socket closed before package head");
					}
					// A chunk without the two marker bytes is dropped and the thread waits 500 ms
					// before trying the next head-sized read.
					if (head[0] == (byte) 0xAA && head[1] == (byte) 0xAA) { // Have been read the Head.
						byte title[] = new byte[SocketCommand.PACKET_LEN_WITHOUTDATA];
						new DataInputStream(inStream).readFully(title);
						hasReadTimes ++;
						
						byte[] lengthBytes = new byte[] { title[0], title[1], title[2], title[3] };
						int packageLen = FormatTransfer.lBytesToInt(lengthBytes);
						LogUtils.logMessage(TAG, "---------- msg package length----------");

						// The payload is read in chunks of at most 128 bytes; for readLen 300 the
						// chunks are 128, 128 and 44 as readLen goes 300, 172, 44, -84. With no
						// payload, buffer stays null and the UTF-8 decode below throws, which ends
						// the receiver with an empty callback.
						int readLen = packageLen - SocketCommand.PACKET_LEN_WITHOUTDATA - SocketCommand.PACKET_LEN_CRC;
						byte[] buffer = null;
						ByteArrayOutputStream bufferOut = null;
						while (readLen > 0) {
							byte[] bufferTemp = null;
							if (readLen >= 128) {
								bufferTemp = new byte[128];// 最高为128字节
							} else {
								bufferTemp = new byte[readLen];
							}
							int readCount = 0;
							boolean streamEnded = false;
							while (readCount < bufferTemp.length) {
								int hasread = 0;
								hasread = inStream.read(bufferTemp, readCount, bufferTemp.length - readCount);
								if (hasread == -1) { // 流已结束
									streamEnded = true;
									break;
								}
								readCount += hasread;
							}
							readLen -= 128;

							if (bufferOut == null) {
								bufferOut = new ByteArrayOutputStream();
							}
							bufferOut.write(bufferTemp, 0, bufferTemp.length);
							if (streamEnded) {
								throw new EOFException("socket closed before package end");
							}
						}
						if (bufferOut != null) {
							buffer = bufferOut.toByteArray();
						}
						byte buffer_result[] = FormatTransfer.byteMerger(new byte[] { title[0], title[1], title[2], title[3], title[4], title[5] }, buffer);
						byte[] crc_result = new byte[SocketCommand.PACKET_LEN_CRC];
						// The CRC bytes are consumed so the next read starts at the following
						// frame's head.
						new DataInputStream(inStream).readFully(crc_result);

						// CRC 计算结果未用于校验
						CRC16.calcCRC(buffer_result, 0, buffer_result.length - 1);
						String callbackStr = new String(buffer, "UTF-8");
						LogUtils.logMessage(TAG, "------callbackStr-------" + callbackStr);
						csb.getCallBack(callbackStr);
						// hasReadTimes is at least 1 here, so a needReceiveTimes of zero or less
						// is never matched and reading continues until an error or timeout.
						if (hasReadTimes == needReceiveTimes) {
							needToRun = false;
						}
					} else {
						Thread.sleep(500);
					}
				} catch (Exception e) {
					// Any failure, including end of stream and read timeout, reaches the callback
					// as an empty string and stops this receiver.
					csb.getCallBack("");
					LogUtils.logMessage(TAG, "---------read msg socket outside error------------");
					e.printStackTrace();
					try {
						outStream.close();
						inStream.close();
						socket.close();
					} catch (IOException e1) {
						LogUtils.logMessage(TAG, "---------close msg socket outside error------------");
						e1.printStackTrace();
					}
					return;
				}
			}
			try {
				outStream.close();
				inStream.close();
				socket.close();
			} catch (IOException e1) {
				LogUtils.logMessage(TAG, "---------close msg socket error------------");
				e1.printStackTrace();
			}
		}

	}
}
