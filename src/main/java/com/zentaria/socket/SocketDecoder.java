/*
 * Splits incoming socket bytes into frames and passes each good frame's body text to the next
 * filter. CumulativeProtocolDecoder keeps unread bytes between reads and calls doDecode again
 * while it returns true. Returning false waits for more input.
 */
package com.zentaria.socket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 命令包解码器: turns each frame (AA AA | len 4 bytes | cmd 2 bytes | body | crc 2 bytes, low byte
 * first, len counting everything after AA AA) into its body text (UTF-8), as ScanPorts2 reads
 * them. A frame split over several reads is kept until it is whole; a frame whose CRC does not
 * match is dropped. The partial frame is kept in the session, so one instance serves every
 * session.
 */
public class SocketDecoder extends CumulativeProtocolDecoder {

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		// Bytes before the AA AA head are dropped.
		while (in.remaining() >= 2 && !(in.get(in.position()) == (byte) 0xAA && in.get(in.position() + 1) == (byte) 0xAA)) {
			in.get();
		}
		if (in.remaining() < SocketCommand.PACKET_LEN_START_FLAG + SocketCommand.PACKET_LEN_DATA_LENGTH) {
			return false;
		}
		int start = in.position();
		// The length is read with absolute gets, so the position stays at the head until the whole
		// frame has arrived; e.g. 0A 00 00 00 gives packageLen 10.
		int packageLen = FormatTransfer.lBytesToInt(new byte[] { in.get(start + 2), in.get(start + 3),
				in.get(start + 4), in.get(start + 5) });
		if (packageLen < SocketCommand.PACKET_LEN_WITHOUTDATA + SocketCommand.PACKET_LEN_CRC) {
			// Not a frame: skip this head and look for the next one.
			in.position(start + SocketCommand.PACKET_LEN_START_FLAG);
			// Returning true after moving past the head makes the decoder run again on the bytes
			// that remain.
			return true;
		}
		if (in.remaining() < SocketCommand.PACKET_LEN_START_FLAG + packageLen) {
			// The rest of the frame has not arrived yet.
			return false;
		}
		in.position(start + SocketCommand.PACKET_LEN_START_FLAG);
		// The CRC covers the length, the command id and the body.
		byte[] title_body = new byte[packageLen - SocketCommand.PACKET_LEN_CRC];
		// title_body holds the length, the command id and the body. The body text starts
		// PACKET_LEN_WITHOUTDATA bytes into it.
		in.get(title_body);
		byte[] crc = new byte[SocketCommand.PACKET_LEN_CRC];
		in.get(crc);
		// A frame whose CRC does not match is still consumed but nothing is written. True is
		// returned anyway, so decoding moves on to the next frame.
		if (Arrays.equals(CRC16.calcCRC(title_body), crc)) {
			out.write(new String(title_body, SocketCommand.PACKET_LEN_WITHOUTDATA,
					title_body.length - SocketCommand.PACKET_LEN_WITHOUTDATA, StandardCharsets.UTF_8));
		}
		return true;
	}
}
