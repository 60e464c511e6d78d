/*
 * Sends a UDP datagram and resends it until a reply matching the expected header arrives, then
 * passes the reply bytes to a callback. CallSocket stores the callback and starts a ReceiveThread,
 * which copies it, builds the socket and packet in its constructor, and in run loops send, wait
 * 500 ms, receive. Replies that do not match trigger another send. A timeout or other error ends
 * the loop with linkSocket(false), and the socket is closed in finally.
 */
package com.zentaria.socket;

import android.annotation.SuppressLint;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPPorts2 {
	private static UDPPorts2 udp = null;
	private CallWebSocketBack csb = null;
	
	public static synchronized UDPPorts2 getInstance() {
		if (udp == null) {
			udp = new UDPPorts2();
		}
		return udp;
	}
	
	@SuppressLint("NewApi")
	public void CallSocket(byte[] msg, String ip, int sport, String controllerID, String extID, byte[] optCode,	CallWebSocketBack csb) {
		this.csb = csb;
		ReceiveThread receiveThread = new ReceiveThread(msg, ip, sport, controllerID, extID, optCode);
		receiveThread.start();
	}
	
	/**
	 * timeout is in milliseconds and bounds each receive, not the whole exchange.
	 */
	public void CallSocket(byte[] msg, String ip, int sport, String controllerID, String extID, byte[] optCode,	int timeout, CallWebSocketBack csb) {
		this.csb = csb;
		ReceiveThread receiveThread = new ReceiveThread(msg, ip, sport, controllerID, extID, optCode, timeout);
		receiveThread.start();
	}
	
	class ReceiveThread extends Thread {
		InetAddress address = null;
		DatagramSocket dSocket = null;
		DatagramPacket dPacket = null;
		private boolean needToReceive = true;
		private String controllerID = null;
		private String extID = null;
		/**
		 * Used only by the six-argument constructor; the other passes its timeout parameter
		 * straight to setSoTimeout.
		 */
		private int timeout = 3*1000;
		private byte[] optCode = null;
		// This request's own callback: a later request does not take it over.
		private final CallWebSocketBack csb = UDPPorts2.this.csb;
		
		public ReceiveThread(byte[] msg, String ip, int sport, String controllerID, String extID, byte[] optCode) {
			try {
				address = InetAddress.getByName(ip);
				this.controllerID = controllerID;
				this.extID = extID;
				this.optCode = optCode;
				dSocket = new DatagramSocket();
				int msgLength = msg == null ? 0 : msg.length;
				dPacket = new DatagramPacket(msg, msgLength, address, sport);
				dSocket.setSoTimeout(timeout);
			} catch (Exception e) {
				// Clearing needToReceive makes run skip the loop, and the failure is reported on
				// the caller's thread before the thread starts.
				needToReceive = false;
				csb.linkSocket(false);
				e.printStackTrace();
			}
		}
		
		public ReceiveThread(byte[] msg, String ip, int sport, String controllerID, String extID, byte[] optCode, int timeout) {
			try {
				address = InetAddress.getByName(ip);
				this.controllerID = controllerID;
				this.extID = extID;
				this.optCode = optCode;
				dSocket = new DatagramSocket();
				int msgLength = msg == null ? 0 : msg.length;
				dPacket = new DatagramPacket(msg, msgLength, address, sport);
				dSocket.setSoTimeout(timeout);
			} catch (Exception e) {
				needToReceive = false;
				csb.linkSocket(false);
				e.printStackTrace();
			}
		}

		public void run() {
			try {
				while (needToReceive) {
					dSocket.send(dPacket);
					sleep(500);
					// The receive buffer is sized to the request, so a longer reply is cut to that
					// length; a 20-byte request keeps at most 20 reply bytes.
					byte[] buffer = new byte[dPacket.getLength()];
					DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);
					dSocket.receive(receivePacket);
					if (receivePacket.getData() == null || receivePacket.getData().length <= 0) {
					} else {
						if (compareReceived(receivePacket.getData())) {
							needToReceive = false;
							// The whole buffer is passed on, including unfilled trailing bytes
							// when the reply was shorter than the request.
							csb.getCallBack(receivePacket.getData());
						} else {
							needToReceive = true;
						}
					}

				}
			} catch (Exception e) {
				csb.linkSocket(false);
				e.printStackTrace();
			} finally {
				if (dSocket != null) {
					dSocket.close();
				}
			}
		}

		private boolean compareReceived(byte[] b) {
			boolean isEqual = false;

			byte[] byteTemp = FormatTransfer.getByteArrFromString(controllerID, 6);
			// A non-numeric extID makes parseShort throw, which run catches and reports as
			// linkSocket(false).
			byte[] extIdByte = new byte[] { FormatTransfer.getBytes(Short.parseShort(extID), false)[0] };
			byteTemp = FormatTransfer.byteMerger(byteTemp, extIdByte);

			byteTemp = FormatTransfer.byteMerger(byteTemp, optCode);
			byte[] head = new byte[4];
			head[0] = (byte) 0xAA;
			head[1] = (byte) 0xAA;
			byteTemp = FormatTransfer.byteMerger(head, byteTemp);

			// The expected bytes are the 4-byte head, the 6-byte controller ID, one extension byte
			// and optCode; with a 2-byte optCode that is 13 bytes, and the call gets offset 4 and
			// length 9.
			isEqual = FormatTransfer.bytesEqual(byteTemp, b, 4, byteTemp.length - 4);

			return isEqual;
		}
	}
}
