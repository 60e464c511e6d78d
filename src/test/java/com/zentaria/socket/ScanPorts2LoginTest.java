package com.zentaria.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.zentaria.testing.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A login request built by SocketCommand, sent through ScanPorts2 to the replacement server. */
public class ScanPorts2LoginTest extends AppTestSupport {

	private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(10);

	private Object call(String phone, String password) throws InterruptedException {
		byte[] frame = SocketCommand.generateData(SocketCommand.buildLoginJson(phone, password), SocketCommand.member_login);
		ScanPorts2.getInstance(app).CallSocket(frame, new CallWebSocketBack() {
			@Override
			public void getCallBack(String result) {
				results.add(result);
			}

			@Override
			public void linkSocket(boolean isLink) {
				if (!isLink) {
					results.add(Boolean.FALSE);
				}
			}
		});
		return results.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void loginReplyCarriesLoginInfo() throws Exception {
		JSONObject body = new JSONObject((String) call("13800000001", "123456")).getJSONObject("body");
		assertEquals(0, body.optInt("error"));
		JSONObject info = body.getJSONObject("loginInfo");
		assertEquals("张工", info.getString("userName"));
		assertFalse(info.getString("sessionNo").isEmpty());
	}

	@Test
	public void wrongPasswordGetsTheServersMessage() throws Exception {
		JSONObject body = new JSONObject((String) call("13800000001", "wrong-pass")).getJSONObject("body");
		assertNotEquals(0, body.optInt("error"));
		assertFalse(body.getString("msg").isEmpty());
		assertFalse(body.has("loginInfo"));
	}

	@Test
	public void serverDownReportsLinkFailure() throws Exception {
		server.stop();
		assertEquals(Boolean.FALSE, call("13800000001", "123456"));
	}
}
