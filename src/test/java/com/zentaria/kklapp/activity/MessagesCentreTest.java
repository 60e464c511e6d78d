package com.zentaria.kklapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zentaria.common.PreferenceData;
import com.zentaria.kklapp.R;
import com.zentaria.messagedatabase.MessageDataBase;
import com.zentaria.testing.AppTestSupport;
import com.zentaria.utils.DateUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message centre: the user's stored messages and the server's notices, newest first. */
public class MessagesCentreTest extends AppTestSupport {

	@Test
	public void headerBadgeOpensTheCentreAndPullReloads() throws Exception {
		PreferenceData.saveUserId(app, "u2");
		new MessageDataBase(app).saveMessageInfo("冯女士", "", "KKL2025060008", DateUtils.getCurrentDateTime(), "别人的消息", System.currentTimeMillis());
		Activity home = loginThroughScreen(launch(LogActivity.class), "13800000001", "123456");
		new MessageDataBase(app).saveMessageInfo("陈先生", "", "KKL2025060001", DateUtils.getCurrentDateTime(), "请及时预约", System.currentTimeMillis());
		PreferenceData.saveUnreadMsgNum(app, 1);
		pass(2000);
		click(home, R.id.head_text_alert_tv);
		Activity centre = follow(home);
		assertTrue(centre instanceof MyMessageActivity);
		assertTrue(waitFor(() -> rows(centre).size() == 4));
		List<String> notices = Arrays.asList("夏季空调服务高峰 : 请各服务商及时预约客户并按时上门。",
				"配件申请流程调整 : 厂家寄件的配件完工后请在7天内返件。", "系统升级通知 : 本周六凌晨2点至4点系统升级，期间暂停接单。");
		List<String> expected = new ArrayList<>(notices);
		expected.add(0, "KKL2025060001陈先生请及时预约");
		assertEquals(expected, rows(centre));
		assertEquals(0, PreferenceData.loadUnreadMsgNum(app));

		new MessageDataBase(app).saveMessageInfo("", "", "", DateUtils.getCurrentDateTime(), "新的推送", System.currentTimeMillis() + 1);
		pull(centre.findViewById(R.id.my_message_list));
		assertTrue(waitFor(() -> rows(centre).size() == 5));
		expected.add(0, "新的推送");
		assertEquals(expected, rows(centre));
	}

	/** The texts of the message centre's rows, top first. */
	public static List<String> rows(Activity centre) {
		ListView list = (ListView) centre.findViewById(R.id.my_message_list);
		List<String> r = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.my_message_msg);
			r.add(t.getText().toString());
		}
		return r;
	}
}
