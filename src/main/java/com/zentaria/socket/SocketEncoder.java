/*
 * Turns outgoing session messages into frame bytes. Byte arrays pass through as they are, and
 * every other message is framed from its toString() text.
 */
package com.zentaria.socket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 命令包编码器: a byte[] is taken as a ready frame (from SocketCommand.generateData or
 * generatePBData) and written as it is; a String is put, as UTF-8, into a frame with command id 0
 * and a CRC, by SocketCommand.generateData(byte[], short).
 */
public class SocketEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		byte[] frame;
		if (message instanceof byte[]) {
			frame = (byte[]) message;
		} else {
			// Any message that is not a byte[], not only a String, goes through toString(). A null
			// message throws here.
			frame = SocketCommand.generateData(FormatTransfer.stringToBytes(message.toString()), (short) 0);
		}
		// Each message becomes one buffer, written as one unit.
		out.write(IoBuffer.wrap(frame));
	}
}
