/*
 * Replacement server for the app's backend, used by tests and the start command: the commands.
 * One dispatch switch on the command id; each command checks its request and works on the Store.
 * JSON replies carry {"error","msg",...} as the screens read them; protobuf commands (0x3004,
 * 0x300B, 0x3010, 0x3021) answer with a CommonResponseMessage.
 */
package com.zentaria.stubserver;

import com.google.protobuf.ByteString;
import com.zentaria.kkl.request.AttachmentRequest.AttachmentMessage;
import com.zentaria.kkl.request.RegisterStep2Request.RegisterStep2Message;
import com.zentaria.kkl.request.SaveApplyComponentRequest.SaveApplyComponentMessage;
import com.zentaria.kkl.request.SaveMaterialReturnRequest.SaveMaterialReturnMessage;
import com.zentaria.kkl.request.SaveOrderAttachmentRequest.SaveOrderAttachmentMessage;
import com.zentaria.kkl.response.CommonResponse.CommonResponseMessage;
import com.zentaria.kkl.response.CommonResponse.ErrorMessage;
import com.zentaria.socket.SocketCommand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Commands {
	/** A refused request: its code and message go back to the screen. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}

		Fail(String msg) {
			this(1, msg);
		}
	}

	private static final String[] ORDER_FIELDS = {"id", "userName", "plantTravelCharge", "address", "phone1", "phone2",
			"appointmentDate", "areaId", "approveDate", "description", "orderNo", "firstContactDate", "pendingType", "planDate",
			"engineerServiceCharge", "engineerTravelCharge", "engineerDismantleCharge", "engineerMaterialCharge",
			"engineerOtherCharge", "engineerTotalCharge", "remarks", "lastAddServiceDate", "engineerInvoiceDate"};
	private static final String[] PROFILE_FIELDS = {"shopName", "subAddress", "remarks", "areaId", "latitude", "longitude",
			"bank", "bankOwner", "bankNo", "branchBank"};
	private final Store s;
	private final SecureRandom random = new SecureRandom();

	Commands(Store store) {
		s = store;
	}

	static boolean isProtobuf(int cmd) {
		return cmd == 0x3004 || cmd == 0x300B || cmd == 0x3010 || cmd == 0x3021;
	}

	/** Answers one request payload with the reply payload. */
	synchronized byte[] handle(int cmd, byte[] payload) {
		if (isProtobuf(cmd)) {
			int code = 0;
			String msg = "";
			try {
				protobuf(cmd, payload);
			} catch (Fail f) {
				code = f.code < 128 ? f.code : 1; // the reply passes through a UTF-8 string: one-byte varints only
				msg = f.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				code = 1;
				msg = "请求无法处理";
			}
			return CommonResponseMessage.newBuilder()
					.setErrorMsg(ErrorMessage.newBuilder().setErrorCode(code).setErrorMsg(msg)).build().toByteArray();
		}
		JSONObject body;
		try {
			body = json(cmd, parse(payload));
		} catch (Fail f) {
			body = error(f.code, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			body = error(1, "请求无法处理");
		}
		return jsonReply(body);
	}

	static byte[] jsonReply(JSONObject body) {
		return ("{\"body\":" + body + ",\"sign\":\"\"}").getBytes(StandardCharsets.UTF_8);
	}

	static JSONObject error(int code, String msg) {
		try {
			return new JSONObject().put("error", code).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok() {
		return error(0, "");
	}

	/** {"body":BODY,"sign":"SIGN"}: the sign must be SocketCommand's digest of BODY's exact text. */
	private static JSONObject parse(byte[] payload) throws JSONException {
		String text = new String(payload, StandardCharsets.UTF_8);
		int end = text.lastIndexOf(",\"sign\":\"");
		if (!text.startsWith("{\"body\":") || end < 8 || !text.endsWith("\"}")) throw new Fail("请求格式错误");
		String body = text.substring(8, end);
		if (!SocketCommand.verifyJson(body, text.substring(end + 9, text.length() - 2))) throw new Fail("签名校验失败");
		return new JSONObject(body);
	}

	private JSONObject json(int cmd, JSONObject q) throws Exception {
		switch (cmd) {
		case 0x0002: return login(q);
		case 0x0003: return register(q);
		case 0x0005: return resetPassword(q);
		case 0x0006: return ok().put("userInfo", userInfo(user(q)));
		case 0x0007: return subEngineers(user(q));
		case 0x1001: return sendSmsCode(q);
		case 0x1002: return areas(user(q), q.optString("parentId").trim());
		case 0x1003: return ok().put("content", s.settings.optString("terms"));
		case 0x1004: user(q); return ok().put("sysDictList", dictList(q.optString("type")));
		case 0x1005: return products(q.optString("productType"));
		case 0x1006: return pushDevice(user(q), q);
		case 0x2001: return orderList(user(q), null);
		case 0x2022: return orderList(user(q), q.optString("userName").trim());
		case 0x2002: return grabList(user(q));
		case 0x2003: return orderLog(user(q), q.optString("orderId"));
		case 0x2004: return telephone(user(q), q);
		case 0x2005: return grab(user(q), q.optString("orderId"));
		case 0x2006: return appointment(user(q), q);
		case 0x2007: return ok().put("orderDetail", detail(order(user(q), q.optString("orderId"))));
		case 0x2008: return ok().put("mdProductList", orderProducts(order(user(q), q.optString("orderId"))));
		case 0x2009: order(user(q), q.optString("orderId")); return ok().put("serviceType", idNames(s.serviceTypes, null));
		case 0x200A: return applyComponents(user(q), q);
		case 0x200C: return deleteApply(user(q), q.optString("materialMasterId"));
		case 0x200D: return abnormal(user(q), q);
		case 0x200E: return addVisit(user(q), q);
		case 0x200F: return deleteVisit(user(q), q);
		case 0x2011: return complete(user(q), q);
		case 0x2012: return dispatch(user(q), q);
		case 0x2013: return history(user(q), q.optString("isEngineerInvoiced"));
		case 0x2014: return confirmDoor(user(q), q.optString("orderId"));
		case 0x2015: return backOrder(user(q), q.optString("orderId"));
		case 0x2018: return sendFinishCode(user(q), q.optString("orderId"));
		case 0x2019: return notices(user(q));
		case 0x2020: return materialReturn(user(q), q.optString("materialMasterId"));
		default: throw new Fail("不支持的请求");
		}
	}

	private void protobuf(int cmd, byte[] payload) throws Exception {
		switch (cmd) {
		case 0x3004: saveProfile(RegisterStep2Message.parseFrom(payload)); break;
		case 0x300B: saveApply(SaveApplyComponentMessage.parseFrom(payload)); break;
		case 0x3010: saveOrderAttachments(SaveOrderAttachmentMessage.parseFrom(payload)); break;
		case 0x3021: saveReturn(SaveMaterialReturnMessage.parseFrom(payload)); break;
		default: throw new Fail("不支持的请求");
		}
	}

	// ---------------------------------------------------------------- account

	private JSONObject user(JSONObject q) {
		return user(q.optString("userId"), q.optString("sessionNo"));
	}

	private JSONObject user(String userId, String sessionNo) {
		if (userId.isEmpty() || !userId.equals(s.sessions.get(sessionNo))) throw new Fail(10001, "登录已失效，请重新登录");
		return s.users.get(userId);
	}

	private JSONObject login(JSONObject q) throws JSONException {
		JSONObject u = s.userByPhone(q.optString("account"));
		if (u == null) throw new Fail("该账号不存在");
		if (!u.optString("password").equals(q.optString("password"))) throw new Fail("账号或密码错误");
		return ok().put("loginInfo", loginInfo(u));
	}

	private JSONObject register(JSONObject q) throws JSONException {
		String phone = q.optString("account");
		if (s.userByPhone(phone) != null) throw new Fail("该手机号已注册");
		useSmsCode(phone, q.optString("verifyCode"));
		checkPassword(q.optString("password"));
		JSONObject u = new JSONObject().put("id", s.nextId("u")).put("phone", phone).put("password", q.optString("password"))
				.put("userName", phone).put("isSubEngineer", "1").put("approveFlag", 2).put("appFlag", "1")
				.put("engineerId", s.nextId("e")).put("grade", 0);
		s.users.put(u.getString("id"), u);
		return ok().put("loginInfo", loginInfo(u));
	}

	private JSONObject resetPassword(JSONObject q) throws JSONException {
		JSONObject u = s.userByPhone(q.optString("mobile"));
		if (u == null) throw new Fail("该手机号未注册");
		useSmsCode(q.optString("mobile"), q.optString("verifyCode"));
		checkPassword(q.optString("password"));
		u.put("password", q.optString("password"));
		return ok().put("msg", "密码修改成功");
	}

	/** 0x1001: the code goes to the phone (here: printed), not in the reply; 0x0003 and 0x0005 check the typed one. */
	private JSONObject sendSmsCode(JSONObject q) throws JSONException {
		String phone = q.optString("telephone");
		if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
		boolean known = s.userByPhone(phone) != null;
		if (q.optString("type").equals("register") && known) throw new Fail("该手机号已注册");
		if (q.optString("type").equals("forgetPassword") && !known) throw new Fail("该手机号未注册");
		String code = s.settings.optString("smsCode", "");
		if (code.isEmpty()) code = String.format("%06d", random.nextInt(1000000));
		s.smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return ok().put("msg", "验证码已发送");
	}

	private void useSmsCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(s.smsCodes.get(phone))) throw new Fail("验证码错误");
		s.smsCodes.remove(phone);
	}

	private static void checkPassword(String pwd) {
		if (pwd.length() < 6) throw new Fail("密码至少6位");
	}

	private JSONObject loginInfo(JSONObject u) throws JSONException {
		String sessionNo = UUID.randomUUID().toString().replace("-", "");
		s.sessions.put(sessionNo, u.getString("id"));
		int[] c = counts(u.getString("id"));
		return new JSONObject().put("userId", u.getString("id")).put("userName", u.optString("userName"))
				.put("isSubEngineer", u.optString("isSubEngineer")).put("approveFlag", u.optInt("approveFlag"))
				.put("acceptedCount", c[0]).put("finishedCount", c[1]).put("breakedCount", c[2])
				.put("sessionNo", sessionNo).put("appFlag", u.optString("appFlag"));
	}

	/** accepted, finished and unfinished orders of a user. */
	private int[] counts(String userId) {
		int accepted = 0, finished = 0;
		for (JSONObject o : s.orders.values()) {
			if (owns(o, userId)) {
				accepted++;
				if (done(o)) finished++;
			}
		}
		return new int[] {accepted, finished, accepted - finished};
	}

	private JSONObject userInfo(JSONObject u) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : PROFILE_FIELDS) r.put(k, u.optString(k));
		String bankName = s.dictLabel("banktype", u.optString("bank"));
		r.put("bankName", bankName == null ? "" : bankName);
		JSONObject county = s.areas.get(u.optString("areaId"));
		JSONObject city = county == null ? null : s.areas.get(county.optString("parentId"));
		JSONObject province = city == null ? null : s.areas.get(city.optString("parentId"));
		r.put("areaFullName", province == null ? "" : province.optString("name") + " " + city.optString("name") + " " + county.optString("name"));
		r.put("parentId", city == null ? "" : city.optString("id"));
		List<String> att = Store.strings(u.optJSONArray("attachments"));
		for (int i = 1; i <= 4; i++) {
			String name = i <= att.size() ? att.get(i - 1) : "";
			r.put("attachment" + i, name).put("attachment" + i + "FilePath", s.url(name));
		}
		r.put("listArea", idNames(s.areas, u.optJSONArray("serviceAreas")));
		r.put("listProduct", idNames(s.products, u.optJSONArray("serviceProducts")));
		return r.put("userName", u.optString("userName")).put("mobile", u.optString("phone"));
	}

	/** 0x3004: register step 2 and the profile screen both save the whole profile. */
	private void saveProfile(RegisterStep2Message m) throws JSONException {
		JSONObject u = user(m.getUserId(), m.getSessionNo());
		String property = m.getProperty();
		if (!property.equals("Personal") && !property.equals("company")) throw new Fail("请选择服务商类型");
		if (m.getShopName().trim().isEmpty()) throw new Fail("请填写名称");
		JSONObject county = s.areas.get(m.getAreaId().trim());
		if (county == null || county.optString("parentId").equals("1")) throw new Fail("请选择所在区域");
		JSONArray areaIds = ids(m.getServiceAreaList(), s.areas, "服务范围不正确");
		JSONArray productIds = ids(m.getServiceProductList(), s.products, "服务产品不正确");
		if (!m.getBank().isEmpty() && s.dictLabel("banktype", m.getBank()) == null) throw new Fail("银行不正确");
		JSONArray files = new JSONArray();
		for (AttachmentMessage a : new AttachmentMessage[] {m.getAttachment1(), m.getAttachment2(), m.getAttachment3(), m.getAttachment4()}) {
			if (!a.getFileContent().isEmpty()) files.put(s.saveFile(a.getFileContent().toByteArray(), u.getString("id")));
		}
		if (files.length() == 0) throw new Fail("请上传证件照片");
		String[] values = {m.getShopName(), m.getSubAddress(), m.getRemarks(), county.getString("id"), m.getLatitude(),
				m.getLongitude(), m.getBank(), m.getBankOwner(), m.getBankNo(), m.getBranchBank()};
		for (int i = 0; i < PROFILE_FIELDS.length; i++) u.put(PROFILE_FIELDS[i], values[i]);
		u.put("property", property).put("isSubEngineer", property.equals("Personal") ? "1" : "0")
				.put("serviceAreas", areaIds).put("serviceProducts", productIds).put("attachments", files);
	}

	/** "5,9," -> ["5","9"], each a key of the map. */
	private static JSONArray ids(String list, Map<String, JSONObject> known, String failMsg) {
		JSONArray r = new JSONArray();
		for (String id : list.split(",")) {
			if (id.trim().isEmpty()) continue;
			if (!known.containsKey(id.trim())) throw new Fail(failMsg);
			r.put(id.trim());
		}
		if (r.length() == 0) throw new Fail(failMsg);
		return r;
	}

	private JSONObject subEngineers(JSONObject u) throws JSONException {
		JSONArray list = new JSONArray();
		for (String id : Store.strings(u.optJSONArray("subEngineers"))) {
			JSONObject e = s.users.get(id);
			if (e == null) continue;
			int[] c = counts(id);
			list.put(new JSONObject().put("engineerId", e.optString("engineerId")).put("userId", id)
					.put("userName", e.optString("userName")).put("acceptedCount", c[0]).put("finishedCount", c[1])
					.put("breakedCount", c[2]).put("grade", e.optInt("grade")).put("mobile", e.optString("phone"))
					.put("serviceArea", names(idNames(s.areas, e.optJSONArray("serviceAreas"))))
					.put("serviceProduct", names(idNames(s.products, e.optJSONArray("serviceProducts")))));
		}
		return ok().put("subEngineerList", list);
	}

	private JSONObject pushDevice(JSONObject u, JSONObject q) throws JSONException {
		u.put("platform", q.optString("platform")).put("deviceId", q.optString("deviceId")).put("channelId", q.optString("channelId"));
		return ok();
	}

	// ---------------------------------------------------------------- dictionaries

	private JSONObject areas(JSONObject u, String parentId) throws JSONException {
		if (!parentId.equals("1") && !s.areas.containsKey(parentId)) throw new Fail("地区不存在");
		JSONArray list = new JSONArray();
		for (JSONObject a : s.areas.values()) {
			if (a.optString("parentId").equals(parentId)) list.put(new JSONObject().put("id", a.getString("id")).put("name", a.optString("name")));
		}
		return ok().put("areaList", list);
	}

	private JSONArray dictList(String type) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject d : s.dict(type)) {
			JSONObject r = new JSONObject();
			for (String k : new String[] {"label", "value", "description", "remarks", "type", "updateDate"}) r.put(k, d.optString(k));
			list.put(r);
		}
		return list;
	}

	private JSONObject products(String productType) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject p : s.products.values()) {
			if (productType.isEmpty() || p.optString("type").equals(productType)) {
				list.put(new JSONObject().put("id", p.getString("id")).put("name", p.optString("name")));
			}
		}
		return ok().put("mdProductList", list);
	}

	/** [{id,name}] of the given ids (all entries when ids is null). */
	private static JSONArray idNames(Map<String, JSONObject> map, JSONArray ids) throws JSONException {
		JSONArray r = new JSONArray();
		for (String id : ids == null ? new ArrayList<>(map.keySet()) : Store.strings(ids)) {
			JSONObject o = map.get(id);
			if (o != null) r.put(new JSONObject().put("id", id).put("name", o.optString("name")));
		}
		return r;
	}

	private static String names(JSONArray idNames) {
		List<String> r = new ArrayList<>();
		for (JSONObject o : Store.list(idNames)) r.add(o.optString("name"));
		return String.join(" ", r);
	}

	private JSONObject notices(JSONObject u) throws JSONException {
		List<JSONObject> sorted = byDateDesc(s.notices, "createDate");
		JSONArray list = new JSONArray();
		for (JSONObject n : sorted) {
			list.put(new JSONObject().put("id", n.optString("id")).put("title", n.optString("title"))
					.put("content", n.optString("content")).put("createDate", n.optString("createDate")));
		}
		return ok().put("cmsNoticeList", list);
	}

	// ---------------------------------------------------------------- orders

	private static boolean owns(JSONObject o, String userId) {
		return userId.equals(o.optString("engineerId")) || userId.equals(o.optString("subEngineerId"));
	}

	private static boolean done(JSONObject o) {
		return !o.optString("completeDate").isEmpty();
	}

	/** An order the user works on (own or dispatched to them). */
	private JSONObject order(JSONObject u, String orderId) {
		JSONObject o = s.orders.get(orderId);
		if (o == null || !owns(o, u.optString("id"))) throw new Fail("工单不存在");
		return o;
	}

	private JSONObject openOrder(JSONObject u, String orderId) {
		JSONObject o = order(u, orderId);
		if (done(o)) throw new Fail("工单已完成");
		return o;
	}

	private static String[] status(JSONObject o) {
		if (done(o)) return new String[] {"50", "已完成"};
		if (o.optString("engineerId").isEmpty()) return new String[] {"10", "待接单"};
		if (!o.optString("abnormal").isEmpty()) return new String[] {"60", "异常待处理"};
		if (o.optString("confirmDoor").equals("1") || o.optJSONArray("serviceItems") != null && o.optJSONArray("serviceItems").length() > 0) {
			return new String[] {"40", "服务中"};
		}
		if (!o.optString("appointmentDate").isEmpty()) return new String[] {"30", "已预约"};
		if (!o.optString("subEngineerId").isEmpty()) return new String[] {"25", "已派单"};
		return new String[] {"20", "已接单"};
	}

	private JSONObject orderItem(JSONObject o, String userId) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : ORDER_FIELDS) r.put(k, o.optString(k));
		boolean mine = userId.equals(o.optString("subEngineerId"))
				|| userId.equals(o.optString("engineerId")) && o.optString("subEngineerId").isEmpty();
		return r.put("statusLabel", status(o)[1]).put("enableOperation", mine ? "1" : "0")
				.put("confirmDoor", o.optString("confirmDoor").equals("1") ? "1" : "0").put("lastDate", Store.now());
	}

	/** 0x2001 (open orders of the user) and 0x2022 (the same, searched by name, phone, number or address). */
	private JSONObject orderList(JSONObject u, String search) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject o : s.orders.values()) {
			if (!owns(o, u.getString("id")) || done(o)) continue;
			if (search != null && !search.isEmpty() && !(o.optString("userName") + "|" + o.optString("phone1") + "|"
					+ o.optString("phone2") + "|" + o.optString("orderNo") + "|" + o.optString("address")).contains(search)) continue;
			list.put(orderItem(o, u.getString("id")));
		}
		return ok().put("myOrder", list);
	}

	private JSONObject grabList(JSONObject u) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject o : s.orders.values()) {
			if (o.optString("engineerId").isEmpty() && !done(o)) list.put(orderItem(o, u.getString("id")));
		}
		return ok().put("myOrder", list);
	}

	private JSONObject history(JSONObject u, String invoiced) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : s.orders.values()) {
			if (owns(o, u.getString("id")) && done(o) && o.optString("engineerInvoiceDate").isEmpty() != invoiced.equals("1")) found.add(o);
		}
		JSONArray list = new JSONArray();
		for (JSONObject o : byDateDesc(found, "completeDate")) list.put(orderItem(o, u.getString("id")));
		return ok().put("myOrder", list);
	}

	private JSONObject grab(JSONObject u, String orderId) throws JSONException {
		if (u.optInt("approveFlag") != 0) throw new Fail("账号未审核，不能抢单");
		if (!u.optString("appFlag").equals("1")) throw new Fail("您没有接单权限");
		JSONObject o = s.orders.get(orderId);
		if (o == null || done(o)) throw new Fail("工单不存在");
		if (!o.optString("engineerId").isEmpty()) throw new Fail("手慢了，该工单已被抢");
		String now = Store.now();
		o.put("engineerId", u.getString("id")).put("acceptDate", now).put("planDate", now);
		log(o, u, "抢单成功");
		return ok().put("msg", "抢单成功");
	}

	private JSONObject backOrder(JSONObject u, String orderId) throws JSONException {
		JSONObject o = openOrder(u, orderId);
		if (!u.getString("id").equals(o.optString("engineerId"))) throw new Fail("只能退回自己接的工单");
		if (visits(o).size() > 0) throw new Fail("已有上门服务记录，不能退单");
		for (String k : new String[] {"engineerId", "subEngineerId", "acceptDate", "planDate", "appointmentDate", "pendingType",
				"confirmDoor", "firstContactDate", "abnormal", "verifyCode"}) o.remove(k);
		log(o, u, "退单，工单退回抢单池");
		return ok();
	}

	private JSONObject dispatch(JSONObject u, JSONObject q) throws JSONException {
		JSONObject o = openOrder(u, q.optString("orderId"));
		if (!u.getString("id").equals(o.optString("engineerId"))) throw new Fail("只能派发自己的工单");
		String sub = q.optString("subEngineerId");
		if (!Store.strings(u.optJSONArray("subEngineers")).contains(sub) || !s.users.containsKey(sub)) throw new Fail("该工程师不是您的下属");
		if (sub.equals(o.optString("subEngineerId"))) throw new Fail(40026, "工单已派给该工程师");
		o.put("subEngineerId", sub);
		log(o, u, "派单给 " + s.users.get(sub).optString("userName"));
		return ok();
	}

	private JSONObject telephone(JSONObject u, JSONObject q) throws JSONException {
		JSONObject o = order(u, q.optString("orderId"));
		String type = q.optString("telType");
		String[] labels = {"客户", "KKL技术支持", "服务部技术支持"};
		if (!type.matches("[123]")) throw new Fail("通话类型不正确");
		if (type.equals("1") && o.optString("firstContactDate").isEmpty()) o.put("firstContactDate", Store.now());
		log(o, u, "拨打电话联系" + labels[Integer.parseInt(type) - 1]);
		return ok();
	}

	private JSONObject appointment(JSONObject u, JSONObject q) throws JSONException {
		JSONObject o = openOrder(u, q.optString("orderId"));
		Date date;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			f.setLenient(false);
			date = f.parse(q.optString("appointmentDate"));
		} catch (ParseException e) {
			throw new Fail("预约时间格式不正确");
		}
		if (date.before(new Date())) throw new Fail("预约时间不能早于当前时间");
		String pending = q.optString("pending");
		String label = pending.isEmpty() ? "" : s.dictLabel("PendingType", pending);
		if (label == null) throw new Fail("停滞原因不正确");
		o.put("appointmentDate", Store.format(date)).put("pendingType", label);
		log(o, u, "预约上门时间 " + Store.format(date) + (label.isEmpty() ? "" : "，停滞原因：" + label));
		return ok();
	}

	private JSONObject confirmDoor(JSONObject u, String orderId) throws JSONException {
		JSONObject o = openOrder(u, orderId);
		if (o.optString("confirmDoor").equals("1")) throw new Fail("已确认上门");
		o.put("confirmDoor", "1").put("arriveDate", Store.now());
		log(o, u, "确认上门");
		return ok();
	}

	private JSONObject abnormal(JSONObject u, JSONObject q) throws JSONException {
		JSONObject o = openOrder(u, q.optString("orderId"));
		List<String> labels = new ArrayList<>();
		for (String v : q.optString("abnormalmessage").split(",")) {
			if (v.trim().isEmpty()) continue;
			String label = s.dictLabel("order_abnormal_reason", v.trim());
			if (label == null) throw new Fail("异常原因不正确");
			labels.add(label);
		}
		String remarks = q.optString("remarks").trim();
		if (labels.isEmpty() && remarks.isEmpty()) throw new Fail("请选择异常原因");
		String text = String.join("、", labels) + (remarks.isEmpty() ? "" : "；备注：" + remarks);
		o.put("abnormal", text);
		log(o, u, "反馈异常：" + text);
		return ok();
	}

	private JSONObject orderLog(JSONObject u, String orderId) throws JSONException {
		List<JSONObject> logs = Store.list(order(u, orderId).optJSONArray("logs"));
		JSONArray list = new JSONArray();
		for (JSONObject l : byDateDesc(logs, "createDate")) list.put(l);
		return ok().put("orderLog", list);
	}

	private void log(JSONObject o, JSONObject u, String action) throws JSONException {
		Store.array(o, "logs").put(new JSONObject().put("createDate", Store.now())
				.put("actionComment", u.optString("userName") + " " + action));
	}

	/** Newest first; among equal dates the later entry first. */
	private static List<JSONObject> byDateDesc(List<JSONObject> in, String key) {
		List<JSONObject> r = new ArrayList<>(in);
		Collections.reverse(r);
		r.sort(Comparator.comparing((JSONObject o) -> o.optString(key)).reversed());
		return r;
	}

	// ---------------------------------------------------------------- order detail, visits, finish

	private static List<JSONObject> visits(JSONObject o) {
		return Store.list(o.optJSONArray("serviceItems"));
	}

	private static int serviceTimes(JSONObject o) {
		int max = 0;
		for (JSONObject v : visits(o)) max = Math.max(max, v.optInt("serviceTimes"));
		return max;
	}

	private JSONObject detail(JSONObject o) throws JSONException {
		String[] st = status(o);
		JSONObject d = new JSONObject().put("remarks", o.optString("remarks")).put("acceptDate", o.optString("acceptDate"))
				.put("orderNo", o.optString("orderNo")).put("status", st[0]).put("statusLabel", st[1])
				.put("technologyPhone", s.settings.optString("technologyPhone")).put("servicePhone", s.settings.optString("servicePhone"))
				.put("kklservicePhone", s.settings.optString("kklservicePhone")).put("customerPhone", o.optString("phone1"))
				.put("pendingType", o.optString("pendingType")).put("appointmentDate", o.optString("appointmentDate"))
				.put("serviceTimes", serviceTimes(o)).put("maxUpload", s.settings.optInt("maxUpload", 6))
				.put("minUpload", s.settings.optInt("minUpload", 1)).put("description", o.optString("description"))
				.put("firstContactDate", o.optString("firstContactDate")).put("orderVerifyCode", o.optString("verifyCode"))
				.put("planTravelCharge", o.optString("plantTravelCharge"))
				.put("userName", o.optString("userName")).put("address", o.optString("address"));
		JSONArray items = new JSONArray();
		for (JSONObject v : visits(o)) {
			items.put(new JSONObject().put("id", v.optString("id")).put("serviceTimes", v.optString("serviceTimes"))
					.put("product", name(s.products, v.optString("productId"))).put("productId", v.optString("productId"))
					.put("serviceType", name(s.serviceTypes, v.optString("serviceTypeId"))).put("charge", v.optString("charge")));
		}
		d.put("listServiceItem", items);
		d.put("listAttachment", attachments(o.optJSONArray("attachments")));
		JSONArray orderItems = new JSONArray();
		for (JSONObject i : Store.list(o.optJSONArray("items"))) {
			orderItems.put(new JSONObject().put("itemNo", i.optString("itemNo")).put("productId", i.optString("productId"))
					.put("productName", name(s.products, i.optString("productId"))).put("productSpec", i.optString("productSpec"))
					.put("serviceTypeId", i.optString("serviceTypeId"))
					.put("serviceTypeName", name(s.serviceTypes, i.optString("serviceTypeId"))).put("qty", i.optString("qty")));
		}
		d.put("listOrderItem", orderItems);
		JSONArray history = new JSONArray();
		for (JSONObject m : s.masters.values()) {
			if (!m.optString("orderId").equals(o.optString("id"))) continue;
			history.put(new JSONObject().put("id", m.getString("id")).put("applytype", applyTypeLabel(m))
					.put("createDate", m.optString("createDate")).put("status", statusName(m))
					.put("returnFlag", m.optString("returnFlag", "0")));
		}
		return d.put("listSdMaterialHistory", history);
	}

	private static String name(Map<String, JSONObject> map, String id) {
		JSONObject o = map.get(id);
		return o == null ? "" : o.optString("name");
	}

	/** [{id, filePath}] for stored file names. */
	private JSONArray attachments(JSONArray names) throws JSONException {
		JSONArray r = new JSONArray();
		for (String n : Store.strings(names)) r.put(new JSONObject().put("id", n).put("filePath", s.url(n)));
		return r;
	}

	private static Set<String> productIds(JSONObject o) {
		Set<String> ids = new LinkedHashSet<>();
		for (JSONObject i : Store.list(o.optJSONArray("items"))) ids.add(i.optString("productId"));
		return ids;
	}

	private JSONArray orderProducts(JSONObject o) throws JSONException {
		return idNames(s.products, new JSONArray(productIds(o)));
	}

	private JSONObject addVisit(JSONObject u, JSONObject q) throws JSONException {
		JSONObject o = openOrder(u, q.optString("orderId"));
		int times = parseInt(q.optString("serviceTime"));
		if (times < 1 || times > serviceTimes(o) + 1) throw new Fail(40003, "上门次数不正确");
		String productId = q.optString("productId"), typeId = q.optString("serviceTypeId");
		if (!productIds(o).contains(productId)) throw new Fail(40004, "产品不在工单中");
		JSONObject type = s.serviceTypes.get(typeId);
		if (type == null) throw new Fail(40005, "服务类型不存在");
		int qty = parseInt(q.optString("qty"));
		if (qty < 1) throw new Fail(40003, "数量不正确");
		for (JSONObject v : visits(o)) {
			if (v.optInt("serviceTimes") == times && v.optString("productId").equals(productId) && v.optString("serviceTypeId").equals(typeId)) {
				throw new Fail(40003, "该服务已添加");
			}
		}
		Store.array(o, "serviceItems").put(new JSONObject().put("id", s.nextId("d")).put("serviceTimes", String.valueOf(times))
				.put("productId", productId).put("serviceTypeId", typeId).put("productSpec", q.optString("productSpec"))
				.put("qty", String.valueOf(qty)).put("charge", String.format(Locale.ROOT, "%.2f", type.optDouble("price", 0) * qty)));
		o.put("lastAddServiceDate", Store.now());
		log(o, u, "添加第" + times + "次上门服务：" + name(s.products, productId) + " " + type.optString("name"));
		return ok();
	}

	private JSONObject deleteVisit(JSONObject u, JSONObject q) throws JSONException {
		JSONObject o = openOrder(u, q.optString("orderId"));
		String id = q.optString("orderDetailId");
		JSONArray items = Store.array(o, "serviceItems");
		for (int i = 0; i < items.length(); i++) {
			JSONObject v = items.getJSONObject(i);
			if (!v.optString("id").equals(id)) continue;
			for (JSONObject m : s.masters.values()) {
				if (m.optString("orderdetailId").equals(id)) throw new Fail("该服务已申请配件，不能删除");
			}
			items.remove(i);
			log(o, u, "删除第" + v.optString("serviceTimes") + "次上门服务：" + name(s.products, v.optString("productId")) + " "
					+ name(s.serviceTypes, v.optString("serviceTypeId")));
			return ok();
		}
		throw new Fail("服务记录不存在");
	}

	/** 0x2018: (re)sends the order's finishing code to the customer (made on first use); it also goes back in msg. */
	private JSONObject sendFinishCode(JSONObject u, String orderId) throws JSONException {
		JSONObject o = openOrder(u, orderId);
		if (visits(o).isEmpty()) throw new Fail("请先添加上门服务");
		String code = o.optString("verifyCode");
		if (code.isEmpty()) {
			code = String.format("%06d", random.nextInt(1000000));
			o.put("verifyCode", code);
		}
		String phone = o.optString("phone1");
		log(o, u, "发送完工验证码至客户 " + (phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone));
		return ok().put("msg", code);
	}

	private JSONObject complete(JSONObject u, JSONObject q) throws JSONException {
		JSONObject o = openOrder(u, q.optString("orderId"));
		if (visits(o).isEmpty()) throw new Fail("请添加上门服务");
		if (o.optString("verifyCode").isEmpty()) throw new Fail("请先获取验证码");
		if (!o.optString("verifyCode").equals(q.optString("verifyCode"))) throw new Fail("验证码错误");
		String type = s.dictLabel("completed_type", q.optString("compType"));
		if (type == null) throw new Fail("请选择完成类型");
		int min = s.settings.optInt("minUpload", 1);
		if (Store.strings(o.optJSONArray("attachments")).size() < min) throw new Fail("请至少上传" + min + "张照片");
		double service = 0, material = 0, travel = parseDouble(o.optString("plantTravelCharge"));
		for (JSONObject v : visits(o)) service += parseDouble(v.optString("charge"));
		for (JSONObject m : s.masters.values()) {
			if (m.optString("orderId").equals(o.optString("id")) && m.optString("applyType").equals("zigou")
					&& !m.optString("status").equals("Reject")) material += parseDouble(m.optString("totalprice"));
		}
		o.put("engineerServiceCharge", oneDecimal(service)).put("engineerTravelCharge", oneDecimal(travel))
				.put("engineerDismantleCharge", oneDecimal(0)).put("engineerMaterialCharge", oneDecimal(material))
				.put("engineerOtherCharge", oneDecimal(0)).put("engineerTotalCharge", oneDecimal(service + travel + material))
				.put("completeDate", Store.now()).put("completedType", type).put("completeRemark", q.optString("remark"));
		log(o, u, "完成工单：" + type + (q.optString("remark").isEmpty() ? "" : "，" + q.optString("remark")));
		return ok();
	}

	/** 0x3010: keeps the listed old photos, stores the new ones. */
	private void saveOrderAttachments(SaveOrderAttachmentMessage m) throws JSONException {
		JSONObject u = user(m.getUserId(), m.getSessionNo());
		JSONObject o = openOrder(u, m.getOrderId());
		List<String> current = Store.strings(o.optJSONArray("attachments"));
		List<String> kept = new ArrayList<>();
		for (AttachmentMessage a : m.getOldAttachmentListList()) {
			if (current.contains(a.getId())) kept.add(a.getId()); // as listed: an old photo listed twice is kept twice
		}
		List<byte[]> added = new ArrayList<>();
		for (AttachmentMessage a : m.getNewAttachmentListList()) {
			if (!a.getFileContent().isEmpty()) added.add(a.getFileContent().toByteArray());
		}
		int max = s.settings.optInt("maxUpload", 6);
		if (kept.size() + added.size() > max) throw new Fail("最多上传" + max + "张照片");
		if (kept.size() + added.size() == 0) throw new Fail("请选择照片");
		for (byte[] b : added) kept.add(s.saveFile(b, o.getString("id")));
		o.put("attachments", new JSONArray(kept));
		log(o, u, "上传照片" + added.size() + "张，共" + kept.size() + "张");
	}

	// ---------------------------------------------------------------- parts

	private static String applyTypeLabel(JSONObject m) {
		return m.optString("applyType").equals("changjia") ? "厂家寄件" : "自购";
	}

	private static String statusName(JSONObject m) {
		switch (m.optString("status")) {
		case "New": return "待审核";
		case "Reject": return "已驳回";
		case "Approved": return "已审核";
		default: return m.optString("status");
		}
	}

	private JSONObject applyComponents(JSONObject u, JSONObject q) throws JSONException {
		JSONObject o = order(u, q.optString("orderId"));
		JSONArray materials = new JSONArray();
		for (JSONObject mt : s.materials.values()) {
			if (!mt.optString("productId").equals(q.optString("productId"))) continue;
			materials.put(new JSONObject().put("id", mt.getString("id")).put("model", mt.optString("model"))
					.put("name", mt.optString("name")).put("price", mt.optDouble("price", 0)));
		}
		JSONArray masters = new JSONArray();
		for (JSONObject m : s.masters.values()) {
			if (!m.optString("orderId").equals(o.getString("id")) || !m.optString("orderdetailId").equals(q.optString("orderDetailId"))) continue;
			JSONObject r = new JSONObject();
			for (String k : new String[] {"id", "orderId", "orderdetailId", "status", "expresscompany", "expressno", "remarks",
					"totalprice", "details", "createDate"}) r.put(k, m.optString(k));
			masters.put(r.put("applytype", applyTypeLabel(m)).put("statusName", statusName(m)));
		}
		return ok().put("mdMaterialList", materials).put("MaterialMaster", masters);
	}

	/** 0x300B: materials "id,num,unitPrice,lineTotal|..."; factory-sent parts need the old part back. */
	private void saveApply(SaveApplyComponentMessage m) throws JSONException {
		JSONObject u = user(m.getUserId(), m.getSessionNo());
		JSONObject o = openOrder(u, m.getOrderId());
		JSONObject visit = null;
		for (JSONObject v : visits(o)) if (v.optString("id").equals(m.getOrderDetailId())) visit = v;
		if (visit == null) throw new Fail("服务记录不存在");
		boolean factory = m.getApplyType().equals("changjia");
		if (!factory && !m.getApplyType().equals("zigou")) throw new Fail("申请类型不正确");
		if (m.getAttachmentsCount() == 0) throw new Fail("请上传照片");
		double total = 0;
		List<String> details = new ArrayList<>();
		for (String entry : m.getMaterials().split("\\|")) {
			String[] p = entry.split(",");
			JSONObject mt = s.materials.get(p[0]);
			if (mt == null || !mt.optString("productId").equals(visit.optString("productId"))) throw new Fail("配件不存在");
			int num = p.length > 1 ? parseInt(p[1]) : 0;
			double price = factory || p.length < 3 ? 0 : parseDouble(p[2]);
			if (num < 1 || price < 0) throw new Fail("配件数量或价格不正确");
			total += price * num;
			details.add(mt.optString("name") + "(" + mt.optString("model") + ") x" + num);
		}
		JSONArray files = new JSONArray();
		for (AttachmentMessage a : m.getAttachmentsList()) {
			if (!a.getFileContent().isEmpty()) files.put(s.saveFile(a.getFileContent().toByteArray(), o.getString("id")));
		}
		String id = s.nextId("m"), now = Store.now();
		s.masters.put(id, new JSONObject().put("id", id).put("orderId", o.getString("id")).put("orderdetailId", visit.getString("id"))
				.put("applyType", m.getApplyType()).put("status", "New").put("expresscompany", "").put("expressno", "")
				.put("remarks", m.getRemarks()).put("totalprice", oneDecimal(total)).put("details", String.join("，", details))
				.put("createDate", now).put("returnFlag", factory ? "1" : "0").put("attachments", files));
		if (factory) {
			String rid = s.nextId("r");
			s.returns.put(rid, new JSONObject().put("id", rid).put("materialMasterId", id).put("createDate", now)
					.put("expressCompany", "").put("expressno", "").put("remarks", "").put("attachments", new JSONArray()));
		}
		log(o, u, "申请配件（" + (factory ? "厂家寄件" : "自购") + "）：" + String.join("，", details));
	}

	private JSONObject deleteApply(JSONObject u, String masterId) throws JSONException {
		JSONObject m = s.masters.get(masterId);
		if (m == null) throw new Fail("申请单不存在");
		JSONObject o = order(u, m.optString("orderId"));
		if (!m.optString("status").equals("New") && !m.optString("status").equals("Reject")) throw new Fail("该申请已审核，不能删除");
		s.masters.remove(masterId);
		s.returns.values().removeIf(r -> r.optString("materialMasterId").equals(masterId));
		log(o, u, "删除配件申请：" + m.optString("details"));
		return ok().put("msg", "删除成功");
	}

	private JSONObject findReturn(String masterId) {
		for (JSONObject r : s.returns.values()) if (r.optString("materialMasterId").equals(masterId)) return r;
		return null;
	}

	private JSONObject materialReturn(JSONObject u, String masterId) throws JSONException {
		JSONObject m = s.masters.get(masterId);
		if (m == null) throw new Fail("申请单不存在");
		order(u, m.optString("orderId"));
		JSONObject r = findReturn(masterId);
		if (r == null || !m.optString("returnFlag").equals("1")) throw new Fail("该申请无需返件");
		String company = s.dictLabel("express_type", r.optString("expressCompany"));
		return ok().put("materialReturn", new JSONObject().put("materialReturnId", r.getString("id"))
				.put("createDate", r.optString("createDate")).put("applyType", applyTypeLabel(m))
				.put("materialitem", m.optString("details")).put("returnAddress", s.settings.optString("returnAddress"))
				.put("expressno", r.optString("expressno")).put("remarks", r.optString("remarks"))
				.put("expresscompanyvalue", r.optString("expressCompany")).put("expresscompany", company == null ? "" : company)
				.put("attachments", attachments(r.optJSONArray("attachments"))));
	}

	/** 0x3021: express company and number of a part return, with its photos (the list replaces the old one). */
	private void saveReturn(SaveMaterialReturnMessage m) throws JSONException {
		JSONObject u = user(m.getUserId(), m.getSessionNo());
		JSONObject r = s.returns.get(m.getMaterialReturnId());
		if (r == null) throw new Fail("返件单不存在");
		JSONObject o = order(u, s.masters.get(r.optString("materialMasterId")).optString("orderId"));
		String company = s.dictLabel("express_type", m.getExpressCompany());
		if (company == null) throw new Fail("请选择快递公司");
		if (m.getExpressNo().trim().isEmpty()) throw new Fail("请填写快递单号");
		JSONArray files = new JSONArray();
		for (AttachmentMessage a : m.getAttachmentsList()) {
			ByteString b = a.getFileContent();
			if (!b.isEmpty()) files.put(s.saveFile(b.toByteArray(), o.getString("id")));
		}
		r.put("expressCompany", m.getExpressCompany()).put("expressno", m.getExpressNo().trim()).put("remarks", m.getRemarks())
				.put("attachments", files).put("returnDate", Store.now());
		log(o, u, "返件：" + company + " " + m.getExpressNo().trim());
	}

	// ---------------------------------------------------------------- numbers

	private static int parseInt(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static double parseDouble(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String oneDecimal(double v) {
		return String.format(Locale.ROOT, "%.1f", v);
	}
}
