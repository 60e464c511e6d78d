/*
 * Exercises the message centre two ways. The first reaches it through the home header badge and
 * compares its rows with the stored messages and the server's notices. The second saves a payload
 * through SaveMessageDataBase and reads the rows back with FinalDb. rows() gives each row's
 * message text, skipping the list's header views.
 */
package com.zentaria.kklapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.model.MyMessageInfo;
import com.zentaria.messagedatabase.MessageDataBase;
import com.zentaria.messagedatabase.SaveMessageDataBase;
import com.zentaria.testing.AppTestSupport;
import com.zentaria.utils.DateUtils;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message centre: the user's stored messages and the server's notices, newest first. */
public class MessagesCentreTest extends AppTestSupport {

	@Test
	public void headerBadgeOpensTheCentreAndPullReloads() throws Exception {
		PreferenceData.saveUserId(app, "u2");
		// Saved while another user id is current, before this login; it must not appear in the
		// centre.
		new MessageDataBase(app).saveMessageInfo("冯女士", "", "KKL2025060008", DateUtils.getCurrentDateTime(), "别人的消息", System.currentTimeMillis());
		Activity home = loginThroughScreen(launch(LogActivity.class), "13800000001", "123456");
		// Saved after logging in, so it belongs to the current user.
		new MessageDataBase(app).saveMessageInfo("陈先生", "", "KKL2025060001", DateUtils.getCurrentDateTime(), "请及时预约", System.currentTimeMillis());
		// One unread message, which opening the centre resets to zero, checked below.
		PreferenceData.saveUnreadMsgNum(app, 1);
		pass(2000);
		click(home, R.id.head_text_alert_tv);
		Activity centre = follow(home);
		assertTrue(centre instanceof MyMessageActivity);
		assertTrue(waitFor(() -> rows(centre).size() == 4));
		List<String> notices = Arrays.asList("夏季空调服务高峰 : 请各服务商及时预约客户并按时上门。",
				"配件申请流程调整 : 厂家寄件的配件完工后请在7天内返件。", "系统升级通知 : 本周六凌晨2点至4点系统升级，期间暂停接单。");
		List<String> expected = new ArrayList<>(notices);
		// The user's own message comes first, its row text joining order number, name and message.
		expected.add(0, "KKL2025060001陈先生请及时预约");
		assertEquals(expected, rows(centre));
		assertEquals(0, PreferenceData.loadUnreadMsgNum(app));

		// A later timestamp puts this message on top after the pull, and its empty fields leave
		// only the text.
		new MessageDataBase(app).saveMessageInfo("", "", "", DateUtils.getCurrentDateTime(), "新的推送", System.currentTimeMillis() + 1);
		pull(centre.findViewById(R.id.my_message_list));
		assertTrue(waitFor(() -> rows(centre).size() == 5));
		expected.add(0, "新的推送");
		assertEquals(expected, rows(centre));
	}

	/** A payload's message array, saved in one batch under its key, is stored row by row. */
	@Test
	public void batchSaveStoresThePayloadsMessages() throws Exception {
		JSONObject payload = new JSONObject().put("messageList", new JSONArray()
				.put(new JSONObject().put("id", "m1").put("messageNo", "KKL2025060001").put("message", "请及时预约"))
				.put(new JSONObject().put("id", "m2").put("message", "新的推送")));
		// Saves every object of the array under "messageList" as its own row, keyed by id.
		new SaveMessageDataBase(FinalDb.create(app)).saveMessageInfo(payload, "messageList");
		assertEquals("KKL2025060001 请及时预约", stored("m1"));
		// A message without messageNo is stored with an empty one, so the text follows the space
		// directly.
		assertEquals(" 新的推送", stored("m2"));
	}

	private String stored(String id) {
		MyMessageInfo m = FinalDb.create(app).findById(id, MyMessageInfo.class);
		return m.getMessageNo() + " " + m.getMessage();
	}

	/** The texts of the message centre's rows, top first. */
	public static List<String> rows(Activity centre) {
		ListView list = (ListView) centre.findViewById(R.id.my_message_list);
		List<String> r = new ArrayList<>();
		// The adapter's count includes header views, so reading starts after them.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.my_message_msg);
			r.add(t.getText().toString());
		}
		return r;
	}
}
