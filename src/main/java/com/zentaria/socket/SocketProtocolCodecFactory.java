package com.zentaria.socket;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 命令包编码解码器工厂
 */
public class SocketProtocolCodecFactory implements ProtocolCodecFactory {
	static final SocketDecoder dec = new SocketDecoder();
	static final SocketEncoder enc = new SocketEncoder();

	@Override
	public ProtocolDecoder getDecoder(IoSession arg0) throws Exception {
		return dec;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession arg0) throws Exception {
		return enc;
	}
}
