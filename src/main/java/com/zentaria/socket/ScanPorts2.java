/*
 * Sends one binary request per call over a new TCP connection from a single shared instance, and
 * reads the framed replies. CallSocket stores the callback and reply count, then starts an
 * OpenSocket thread that copies them, connects, writes the request and hands the socket to a
 * ReceiveThread. The receiver reads frames made of a start flag, a header with the total length, a
 * payload and a CRC. It passes each payload as text to the callback and closes after the requested
 * number of frames. All callbacks run on these background threads.
 */
package com.zentaria.socket;

import android.content.Context;

import com.zentaria.common.PreferenceData;
import com.zentaria.utils.LogUtils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;

/**
 * socket 工具
 */
public class ScanPorts2 {
   
	private static final String TAG = ScanPorts2.class.getName();
    private ReceiveThread receiveThread;
	private String socketaddress = "";
	private int port = 0;
	private CallWebSocketBack csb = null;
	/**
	 * The number of framed replies the receiver delivers before closing. The two-argument
	 * CallSocket resets it to 1.
	 */
	private int needReceiveTimes = 1;
	/**
	 * Whichever getInstance runs first fixes the endpoint. A later call with a Context returns the
	 * existing instance without reading the settings.
	 */
	private static ScanPorts2 sp= null;
	/**
	 * Read timeout of 60 000 ms. A read that waits longer throws, and the receiver reports that as
	 * an empty reply.
	 */
	private final int READ_BUFFER_TIME_OUT = 60 * 1000;
	public static synchronized ScanPorts2 getInstance()
	{
		if(null == sp){
			sp=new ScanPorts2();
		}
		return sp;
	}
	public static synchronized ScanPorts2 getInstance(Context context)
	{
		if(null == sp){
			sp = new ScanPorts2(context);
		}		
		return sp;
	}
	/**
	 * 初始化
	 */
	private ScanPorts2()
	{
		super();
		socketaddress = "203.0.113.10";
		port  = 9010;
	}
	private ScanPorts2(Context context)
	{
		super();
		String sSettingServerInfo = PreferenceData.loadSettingServerInfo(context);
		// The setting holds host and port joined by #@#, so a#@#8080 gives host a and port 8080.
		// With fewer than two parts the defaults are used, and a non-numeric port part makes
		// Integer.valueOf throw.
		String[] settingServerInfos = sSettingServerInfo.split("#@#");
		if(settingServerInfos != null && settingServerInfos.length >1){
			socketaddress = settingServerInfos[0];
			port  = Integer.valueOf(settingServerInfos[1]);
		}else{
			socketaddress = "203.0.113.10";
			port  = 9010;
		}
	}
	/**
	 * 连接socket并发送数据
	 * @param message 传送的消息 二进制的
	 * @param csb 回调
	 */
	public void CallSocket(byte[] message,CallWebSocketBack csb){
		// The callback is held in one field. Each call's threads keep the one it was made with.
		this.csb=csb;
		needReceiveTimes = 1;
		// The thread object is built here, after the fields are set, so the callback and count it
		// copies belong to this call.
		new OpenSocket(message).start();/*开启一个线程连接socket*/
	}

	public CallWebSocketBack getCsb() {
		return csb;
	}
	public void setCsb(CallWebSocketBack csb) {
		this.csb = csb;
	}
	public void CallSocket(byte[] message,CallWebSocketBack csb,int needreceiveTimes){
		this.csb=csb;
		// A value of 3 makes the receiver deliver three frames before closing. With 0 or less the
		// count is never met, so reading goes on until the stream ends or times out, which ends
		// with an empty reply.
		this.needReceiveTimes = needreceiveTimes;
		new OpenSocket(message).start();/*开启一个线程连接socket*/
	}
	/**
	 * 开启线程连接socket
	 */
	private class OpenSocket extends Thread
	{
		private byte[] buffer = null;
		// This call's own connection, stream, callback and count: a later call takes none of them over.
		private Socket socket = null;
		private OutputStream outStream;
		private final CallWebSocketBack csb = ScanPorts2.this.csb;
		private final int needReceiveTimes = ScanPorts2.this.needReceiveTimes;
		public OpenSocket(byte[] message){this.buffer=message;}
		public void run()
		{
			try 
			{
				if(null != socket){
					socket = null;
				}
				socket = new Socket();
				SocketAddress socAddress=new InetSocketAddress(socketaddress, port);
				// Connecting waits at most 5000 ms. A failure here or in the write below closes
				// the socket and reports linkSocket(false).
				socket.connect(socAddress, 5000); 
				socket.setSoTimeout(READ_BUFFER_TIME_OUT);
				LogUtils.logMessage(TAG,"----connected success----");
				outStream = socket.getOutputStream(); /*发送写给socket*/
				outStream.write(buffer);
				outStream.flush();
				receiveThread = new ReceiveThread(socket, outStream, csb, needReceiveTimes);
				receiveThread.start();
				// This is reported after the receiver has started, so a reply callback on that
				// thread may arrive before it.
				csb.linkSocket(true);
			}catch (Exception e) 
			{
				LogUtils.logMessage(TAG,"----------create socket error -----------------");
				try
				{
					if(null != socket){
						socket.close();
					}
				} catch (IOException e1)
				{
					LogUtils.logMessage(TAG,"---------close socket error------------");
				}
				csb.linkSocket(false);
			}
		}
	}
	
	
	/**
	 * socket接收信息的线程
	 */
	private class ReceiveThread extends Thread
	{
		private InputStream inStream = null;
		private final Socket socket;
		private final OutputStream outStream;
		private final CallWebSocketBack csb;
		private final int needReceiveTimes;
		public ReceiveThread(Socket s, OutputStream outStream, CallWebSocketBack csb, int needReceiveTimes)
		{
			this.socket = s;
			this.outStream = outStream;
			this.csb = csb;
			this.needReceiveTimes = needReceiveTimes;
			try {
				inStream = s.getInputStream();
			  } catch (Exception e) {
				LogUtils.logMessage(TAG,"-------------get input stream error---------------");
				csb.getCallBack("");
				e.printStackTrace();
				try
				{
					outStream.close();
					inStream.close();
					s.close();
				} catch (IOException e1)
				{
					LogUtils.logMessage(TAG,"---------close socket error------------");
					e1.printStackTrace();
				}
			}
		}
		public void run()
		{
			byte[] head = null;
			byte[] buffer = null;
			byte[] buffer_result = null;
			byte[] crc_result = null;
			boolean needToRun = true;
			int hasReadTimes = 0;
			try
			{
				while (needToRun)
				{
					head = new byte[SocketCommand.PACKET_LEN_START_FLAG];//包头2个字节 "AA AA"
					int headLength = inStream.read(head);
					// -1 means end of stream: the server closed before the reply, which reaches the
					// caller as an empty string.
					if(headLength<0){
						throw new EOFException("socket closed before package head");
					}
					// On a mismatch the thread sleeps 500 ms and reads the next flag-sized chunk,
					// so stray bytes are skipped instead of ending the connection.
					if(head[0]==-86&&head[1]==-86)
					{
						byte[] title = new byte[SocketCommand.PACKET_LEN_WITHOUTDATA];
						new DataInputStream(inStream).readFully(title);
						// A frame is counted as soon as its header is read, before the payload and
						// the CRC are checked.
						hasReadTimes = hasReadTimes + 1;
						// The first four header bytes hold the total packet length, which counts
						// the header and the CRC as well as the payload.
						int packageLen = FormatTransfer.lBytesToInt(new byte[] {
								title[0], title[1], title[2], title[3] });
						LogUtils.logMessage(TAG,"----------package length----------");
						if (packageLen < SocketCommand.PACKET_LEN_WITHOUTDATA + SocketCommand.PACKET_LEN_CRC) {
							throw new IOException("invalid package length: " + packageLen);
						}
						
						// For example, a length of header plus CRC plus 300 gives 300 payload
						// bytes, read as chunks of 128, 128 and 44.
						int readLen = packageLen - SocketCommand.PACKET_LEN_WITHOUTDATA - SocketCommand.PACKET_LEN_CRC;
						buffer = null;

						while (readLen > 0) {
							byte[] bufferTemp;
							if(readLen>=128){
								bufferTemp = new byte[128];
							}else{
								bufferTemp = new byte[readLen];
							}
							
							int readCount = 0;
							int hasread = 0;
							while (readCount < bufferTemp.length) {
								hasread = inStream.read(bufferTemp, readCount,
										bufferTemp.length - readCount);/* 返回读到的字节数。 */
								if (hasread < 0) {
									throw new EOFException("socket closed before package end");
								}
								readCount += hasread;
							}
							// Subtracting a full 128 even after a shorter last chunk drives
							// readLen to zero or below and ends the loop: 44 − 128 = −84.
							readLen -= 128;
							if(buffer!=null){
								buffer = FormatTransfer.byteMerger(buffer, bufferTemp);
								
							}else{
								buffer = bufferTemp;
							}
						}
						
						// The CRC covers the first six header bytes followed by the payload, and
						// is compared with the trailer read after the payload. A mismatch is
						// treated like any other read failure.
						buffer_result = FormatTransfer.byteMerger(new byte[]{title[0], title[1], title[2], title[3], title[4], title[5]}, buffer);
						crc_result = new byte[SocketCommand.PACKET_LEN_CRC];
		    			new DataInputStream(inStream).readFully(crc_result);
		    			byte[] crc_calc = CRC16.calcCRC(buffer_result, 0, buffer_result.length-1);/*去除包头 包尾*/
		    			if (!Arrays.equals(crc_calc, crc_result)) {
		    				throw new IOException("crc check failed");
		    			}
						String callbackStr = new String(buffer,"UTF-8");
						LogUtils.logMessage(TAG,"------callbackStr-------"+callbackStr);
						csb.getCallBack(callbackStr);
						if(hasReadTimes == needReceiveTimes){
							needToRun = false;
						}/*To End ScanPort thread*/
					}
					else
					{
						Thread.sleep(500);
					}
				}
			
			} catch (Exception e)
			{
				// Reached on end of stream, timeout, a bad length or a CRC mismatch. Frames
				// already delivered stay delivered, so this empty reply can follow real ones.
				csb.getCallBack("");
				LogUtils.logMessage(TAG,"---------read socket outside error------------");
				e.printStackTrace();
				try
				{
					outStream.close();
					inStream.close();
					socket.close();
				} catch (IOException e1)
				{
					LogUtils.logMessage(TAG,"---------close socket outside error------------");
					e1.printStackTrace();
				}
				return;
			}
			try
			{
				outStream.close();
				inStream.close();
				socket.close();
			} catch (IOException e)
			{
				LogUtils.logMessage(TAG,"---------close socket error------------");
				e.printStackTrace();
			}
			
		}
	}
	
	public void saveFile(String message)
	{
       try 
       {
		// FileWriter without append replaces the file's content on each call, and errors are only
		// printed.
		FileWriter fw = new FileWriter("notes.log"); 
		fw.write(message);
		fw.close();
	} catch (Exception e)
	{
		e.printStackTrace();
	}
	    
	}

}
