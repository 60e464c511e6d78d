/*
 * Gives MINA the same static SocketDecoder and SocketEncoder for every session, so all sessions
 * share those two instances and any state they hold.
 */
package com.zentaria.socket;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 命令包编码解码器工厂
 */
public class SocketProtocolCodecFactory implements ProtocolCodecFactory {
	static final SocketDecoder decoder = new SocketDecoder();
	static final SocketEncoder encoder = new SocketEncoder();

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return decoder;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoder;
	}
}
