/*
 * Single-method listener that is handed one message as a string.
 */
package com.zentaria.socket;

/**
 * 获取长连接消息的消息
 */
public interface MessageListener {
	public void Message(String arg);
}
