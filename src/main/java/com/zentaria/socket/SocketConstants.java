/*
 * Result codes are consecutive offsets from one private base, so each is distinct; Regiest holds
 * the next code in the sequence.
 */
package com.zentaria.socket;

public class SocketConstants {
	private static final int CODE = -1412628479;
	public static final int CODE_SUCCESS = CODE + 1;
	public static final int CODE_FAIL = CODE + 2;
	public static final int CODE_ERROR_API = CODE + 3;
	public static final int CODE_ERROR_INTERNET = CODE + 4;
	public static final int CODE_ERROR_SERVER = CODE + 5;
	
	public class Regiest{
		public static final int CODE_=CODE+6;//注册码
	}
}
