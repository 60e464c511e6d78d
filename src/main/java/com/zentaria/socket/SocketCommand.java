/*
 * Builds the outgoing packets for the app's socket link and the JSON bodies that go inside them.
 * Each build method puts a fixed "version" entry followed by its arguments into a LinkedHashMap,
 * serializes it with JsonUtil and logs it. generateData(String, short) wraps such JSON as
 * {"body":...,"sign":...} via signJsonParam, turns it into bytes and hands them to
 * generateData(byte[], short). That method frames the bytes as start flag, length, command id,
 * data and CRC; generatePBData frames raw bytes the same way without the CRC. The short constants
 * are the command ids written into that frame, and verifyJson checks a signature with the same
 * SHA-256 hex digest used for signing.
 */
package com.zentaria.socket;

import android.util.Log;

import com.zentaria.kklapp.model.OrderDetailAttachmentInfo;
import com.zentaria.utils.DigestUtils;
import com.zentaria.utils.JsonUtil;
import com.zentaria.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Socket发送数据类
 */
public class SocketCommand {

	/**
	 * Fully qualified class name. Only the LogUtils call in generateData(String, short) uses it;
	 * the builders below log under the literal "SocketCommand".
	 */
	private final static String TAG = SocketCommand.class.getName();
	
	/**
	 * 将JSON String数据签名后打包成字节数组
	 */
	public static byte[] generateData(String jsonStr, short cmdId){
		// The hash in the sign field covers jsonStr exactly as passed, so jsonStr must not be
		// reformatted between building and signing; e.g. {"a":1} becomes
		// {"body":{"a":1},"sign":"<hex digest of {"a":1}>"}.
		String jsonStr_sign = signJsonParam(jsonStr); 
		LogUtils.logMessage(TAG, "jsonStr_sign="+jsonStr_sign);
		// The whole signed wrapper, not only the body, becomes the command data; its byte encoding
		// is whatever FormatTransfer.stringToBytes produces.
		byte[] cmdData = FormatTransfer.stringToBytes(jsonStr_sign);
		// Framing and CRC are left to the byte[] overload, so both overloads yield the same packet
		// layout.
		return generateData(cmdData, cmdId);
	}
	
	/**
	 * 拼装指令数据为一个字节数组（末尾附加CRC）
	 */
	public static byte[] generateData(byte[] cmdData, short cmdId) {
		// A null payload is treated as empty. That gives a 10-byte packet holding only flag,
		// length, command id and CRC, with the length field set to 8.
		int cmdDataLen = cmdData == null ? 0 : cmdData.length;
		// Total size is 2 + 6 + 2 + n. For a 10-byte payload that is 20 bytes, laid out as flag at
		// 0-1, length at 2-5, command id at 6-7, data at 8-17 and CRC at 18-19.
		byte[] bytes = new byte[PACKET_LEN_START_FLAG + PACKET_LEN_WITHOUTDATA + PACKET_LEN_CRC + cmdDataLen];
		
		// 设置HEADER_1和HEADER_2
		bytes[0] = (byte) 0xAA;
		// Both start bytes are 0xAA.
		bytes[1] = (byte) 0xAA;
		
		// 设置dataLen：包长度字段、命令ID、命令数据和CRC的长度之和。
		byte[] lenWithoutStartFlagbytes = FormatTransfer.toLH(PACKET_LEN_WITHOUTDATA + PACKET_LEN_CRC + cmdDataLen);
		// The length field counts everything after the start flag, the field itself included: 6 +
		// 2 + n, so 18 in the 20-byte example. Exactly four bytes of the toLH result are copied,
		// in the order it returns them.
		bytes[2] = lenWithoutStartFlagbytes[0];
		bytes[3] = lenWithoutStartFlagbytes[1];
		bytes[4] = lenWithoutStartFlagbytes[2];
		bytes[5] = lenWithoutStartFlagbytes[3];
		
		// 设置commandId
		byte[] commandIdBytes = FormatTransfer.toLH(cmdId);
		// toLH is called with the short command id, and its first two result bytes fill positions
		// 6 and 7. Every command id in this class is below 0x8000, so none is negative as a short.
		bytes[6] = commandIdBytes[0];
		bytes[7] = commandIdBytes[1];
		
		// 将data数据copy到目标byte[]
		for (int i = 0; i < cmdDataLen; i++) {
			// DATA_START_INDEX is counted from after the start flag, so the start flag is added.
			// Data always starts at absolute index 8.
			bytes[DATA_START_INDEX + PACKET_LEN_START_FLAG + i] = cmdData[i];
		}
		// 计算CRC校验：校验参与的字节区域是从包长度字段到数据区的最后。
		byte[] crc = CRC16.calcCRC(bytes, PACKET_LEN_START_FLAG, bytes.length - PACKET_LEN_START_FLAG - 1);
		// The CRC call runs only after flag, length, id and data are in place. Its arguments are
		// start index 2 and bytes.length - 3, which is 17 in the 20-byte example, the index of the
		// last data byte; positions 18 and 19 still hold zero at that moment. The two CRC bytes
		// then fill the last two slots, 8 + n and 9 + n.
		bytes[DATA_START_INDEX + PACKET_LEN_START_FLAG + cmdDataLen] = crc[0];
		bytes[DATA_START_INDEX + PACKET_LEN_START_FLAG + cmdDataLen + 1] = crc[1];

		// A new array is allocated on each call and this class keeps no reference to it.
		return bytes;
	}
	
	/**
	 * 拼装指令数据为一个字节数组 protocolbuffer发送数据（不附加CRC）
	 */
	public static byte[] generatePBData(byte[] cmdData, short cmdId) {
		// Null handling matches generateData. Without the CRC, a null payload yields an 8-byte
		// packet whose length field is 6.
		int cmdDataLen = cmdData == null ? 0 : cmdData.length;
		// Size is 2 + 6 + n. A 10-byte payload gives 18 bytes, with data at 8-17 and nothing after
		// it.
		byte[] bytes = new byte[PACKET_LEN_START_FLAG + PACKET_LEN_WITHOUTDATA + cmdDataLen];
		
		// 设置HEADER_1和HEADER_2
		bytes[0] = (byte) 0xAA;
		bytes[1] = (byte) 0xAA;
		
		// 设置dataLen：包长度字段、命令ID和命令数据的长度之和。
		byte[] lenWithoutStartFlagbytes = FormatTransfer.toLH(PACKET_LEN_WITHOUTDATA + cmdDataLen);
		// The length field here is 6 + n, 16 in the 18-byte example. It still counts every byte
		// after the start flag and differs from generateData's value only by the two CRC bytes
		// left out.
		bytes[2] = lenWithoutStartFlagbytes[0];
		bytes[3] = lenWithoutStartFlagbytes[1];
		bytes[4] = lenWithoutStartFlagbytes[2];
		bytes[5] = lenWithoutStartFlagbytes[3];
		
		// 设置commandId
		byte[] commandIdBytes = FormatTransfer.toLH(cmdId);
		bytes[6] = commandIdBytes[0];
		bytes[7] = commandIdBytes[1];
		
		// 将data数据copy到目标byte[]
		for (int i = 0; i < cmdDataLen; i++) {
			// Data starts at absolute index 8 here too and is the last thing written, since this
			// variant appends no checksum.
			bytes[DATA_START_INDEX + PACKET_LEN_START_FLAG + i] = cmdData[i];
		}
		return bytes;
	}
	
	// 包数据起始标志所占字节数
	public static final int PACKET_LEN_START_FLAG = 2;
	// 包长度所占字节数
	public final static int PACKET_LEN_DATA_LENGTH = 4;
	// 命令ID所占字节数
	public final static int PACKET_LEN_COMMAND_ID = 2;
	// 数据校验码所占字节数
	public final static int PACKET_LEN_CRC = 2;
	// 包长度与命令ID所占字节数之和
	public final static int PACKET_LEN_WITHOUTDATA = PACKET_LEN_DATA_LENGTH + PACKET_LEN_COMMAND_ID;
	// 包数据中，命令数据的开始位置（不含起始标志）
	public final static int DATA_START_INDEX = PACKET_LEN_DATA_LENGTH + PACKET_LEN_COMMAND_ID;
	
	/**
	 * Command ids written into bytes 6-7 of each frame. The high byte groups them: 0x00 for member
	 * and account commands, 0x10 for lookups and push device registration, 0x20 for order work. No
	 * two ids in this class share a value.
	 */
	public static final short member_registor = 0x0001; //注册
	public static final short member_login = 0x0002; //登录
	public static final short member_getMemberInfo = 0x0003; //用户信息
	public static final short member_logout = 0x0004; // 退出
	public static final short get_resetPassword = 0x0005;  // 重置密码 
	public static final short get_userInfo = 0x0006;  // 获取用户信息
	public static final short get_subEngineer = 0x0007;  // 查询下属工程师
	
	/**
	 * From here the trailing comment also gives the decimal form, e.g. 0x1001 is 4097, which is
	 * how the id reads if printed as a number.
	 */
	public static final short get_verifyCode = 0x1001;  // 4097 获取手机验证码
	public static final short get_areaList = 0x1002;  // 4098 获取地址列表
	public static final short member_service = 0x1003; // 4099 商家入驻系统
	public static final short get_sysDictList = 0x1004; // 4100 获取字典项列表
	public static final short get_mdProductList = 0x1005; // 4101 产品类型系统表
	public static final short saveAppPushDevice = 0x1006; //4102 APP 推送设备端注册
	
	/**
	 * Entries are not in numeric order: 0x2002 comes before 0x2001, and 0x2022 before 0x2020.
	 * Check the whole list for a free value before adding one.
	 */
	public static final short get_grabingOrderList = 0x2002; //8194
	public static final short save_telephoneRecord = 0x2004; //8196
	public static final short get_myOrderList = 0x2001;//8193
	public static final short get_grabOrder = 0x2005; //8197
	public static final short get_orderLog = 0x2003; //8195
	public static final short appointment = 0x2006; //8198
	
	public static final short get_orderDetail = 0x2007; //8199
	public static final short get_orderProduct = 0x2008; //8200
	public static final short get_serviceType = 0x2009; //8201
	
	/**
	 * 0x200B is declared before 0x200A; only the value decides which command goes out, not the
	 * position in the list.
	 */
	public static final short save_applyComponent = 0x200B; //8203
	public static final short get_applyComponent = 0x200A; //8202
	public static final short del_applyComponent = 0x200C; //8204
	
	public static final short saveAbnormal = 0x200D; //8205
	public static final short saveOrderDetail = 0x200E; //8206
	public static final short deleteOrderDetail = 0x200F; //8207
	public static final short save_orderAttachment = 0x2010; //8208
	
	public static final short save_completeOrder = 0x2011; //8209
	public static final short save_planOrder = 0x2012; //8210
	
	public static final short get_historyOrderList = 0x2013; //8211
	
	public static final short confirmDoor = 0x2014; //8212
	
	public static final short backOrderApprove = 0x2015; //8213
	
	public static final short newOrderPush = 0x2016; //8214
	
	public static final short planOrderPush = 0x2017; //8215
	
	public static final short getReSendCode = 0x2018; //8216
	public static final short getCMSNotice =  0x2019; //8217
	public static final short getMyOrderParamList = 0x2022; //8226
	
	/**
	 * No constant here uses 0x201A to 0x201F; the 0x20xx ids jump from 0x2019 to 0x2020.
	 */
	public static final short getMaterialReturn =  0x2020; //8224
	public static final short saveMaterialReturn =  0x2021; //8225
	
	/**
	 * Written under the key "version" as the first entry of every JSON map built below.
	 */
	public final static String API_VERSION = "1.0";  
	
	/**
	 * Three of these four ids share their low byte with a 0x20xx id above: 0x3010 with
	 * save_orderAttachment, 0x300B with save_applyComponent and 0x3021 with saveMaterialReturn.
	 */
	public static final short CMD_NEW_register_step2 = 0x3004;
	public static final short CMD_NEW_save_orderAttachment = 0x3010;
	public static final short CMD_NEW_save_apply_components = 0x300B;
	public static final short CMD_NEW_save_material_return = 0x3021;

	// 将JSON包装为{"body":..., "sign":"..."}形式并附加签名
	public static String signJsonParam(String jsonStr){		
		// The wrapper is built by string concatenation rather than by JsonUtil, so jsonStr is
		// inserted unparsed and unescaped. The result is valid JSON only if jsonStr already is.
		StringBuilder sb = new StringBuilder();  
		sb.append("{");  
		sb.append("\"body\":").append(jsonStr);  
		sb.append(",");  
		// The digest covers jsonStr alone, not the wrapper, and is written as a quoted string
		// after the body.
		sb.append("\"sign\":\"").append(DigestUtils.sha256Hex(jsonStr)).append("\"");  
		sb.append("}");  
		return sb.toString();  
	}
	
	public static boolean verifyJson(String jsonStr, String signStr) {
		// Recomputes the digest signJsonParam writes and compares it with String.equals, so the
		// match is exact and case-sensitive, and a null signStr gives false. jsonStr must be the
		// body text exactly as it was signed; any change in spacing or key order changes the
		// digest.
		String signJson = DigestUtils.sha256Hex(jsonStr);
		return signJson.equals(signStr);
	}
	/**
	 * 会员登录
	 */
	public static String buildLoginJson(String phoneNum ,String pwd){
		// Keys go in fixed order: version, account, password, platform. platform is always the
		// literal "aPhone".
		LinkedHashMap<String, Object> param =  new LinkedHashMap<String, Object>();
		param.put("version", API_VERSION);
		param.put("account", phoneNum);
		param.put("password", pwd);
		param.put("platform","aPhone");
		
		// The returned JSON is serialized before the masked copy is made, so it holds the real
		// password.
		String jsonStr = JsonUtil.getInstance().obj2json(param);
		// The log line is built from a masked copy, so it never shows the password. A put on an
		// existing LinkedHashMap key keeps that key's position, so the logged JSON has the same
		// key order as the real one.
		LinkedHashMap<String, Object> logParam = new LinkedHashMap<String, Object>(param);
		logParam.put("password", "******");
		Log.d("SocketCommand", "LogActivity,用户名和密码的jsonStr = "+JsonUtil.getInstance().obj2json(logParam));
		return  jsonStr;
	}
	/**
	 * 获取手机短信验证
	 */
	public static String buildGetVerifyCode(String phoneNum,String pType){
		// pType is passed through unchanged as the "type" value; nothing here checks it.
		LinkedHashMap<String, Object> param =  new LinkedHashMap<String, Object>();
		param.put("version", API_VERSION);
		param.put("telephone", phoneNum);
		param.put("type", pType);
		
		String jsonStr = JsonUtil.getInstance().obj2json(param);
		Log.d("SocketCommand", "buildGetVerifyCode = "+jsonStr);
		return  jsonStr;
	}
	
	/**
	 * 会员注册
	 * @param phoneNum 账号
	 * @param pwd 密码
	 * @param code 验证码
	 */
	public static String buildRegisterJson(String phoneNum ,String pwd, String code) {
		// Uses the same masking steps as buildLoginJson: serialize first, then log a copy with the
		// password replaced, leaving the returned string intact.
		LinkedHashMap<String, Object> param =  new LinkedHashMap<String, Object>();
		param.put("version", API_VERSION);
		param.put("account", phoneNum);
		param.put("password", pwd);
		param.put("verifyCode", code);
		
		String jsonStr = JsonUtil.getInstance().obj2json(param);
		LinkedHashMap<String, Object> logParam = new LinkedHashMap<String, Object>(param);
		logParam.put("password", "******");
		Log.i("SocketCommand", "RegisterActivity, jsonStr = " + JsonUtil.getInstance().obj2json(logParam));
		return jsonStr;
	}
	
	/**
	 * 会员注册(GetService)
	 */
	public static String buildService(){
		// Carries only the version entry, so the output is identical on every call.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version", API_VERSION);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.d("SocketCommand", "ServiceProvisionActivity, jsonStr = "+jsonStr);
        return jsonStr;
		
	}	
	
	/**
	 * 会员注册--进入资料填写页面(PostRegisterNext)
	 */
	public static String buildRegisterNextActivity(String sessionNo, String userId, String property, String shopName, String areaId, String subAddress, String latitude, String longtitude, String serviceProductList, String serviceAreaList, String bankOwner,
			String bank, String branchBank, String bankNo, String remarks, String attachment1, String attachment2, String attachment3, String attachment4){
		
		// Nineteen arguments become nineteen keys, in argument order, after version. All are
		// Strings, so swapping two at a call site still compiles and silently moves values between
		// keys.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("sessionNo",sessionNo);
		parm.put("userId",userId);
		parm.put("property",property);
		parm.put("shopName",shopName);
		parm.put("areaId",areaId);
		parm.put("subAddress",subAddress);
		parm.put("latitude",latitude);
		// Key text is sent exactly as written, including longtitude; renaming a key changes the
		// payload.
		parm.put("longtitude",longtitude);
		// serviceProductList and serviceAreaList are Strings, so they go into the map as string
		// values, not as lists, whatever text they hold.
		parm.put("serviceProductList",serviceProductList);
		parm.put("serviceAreaList",serviceAreaList);
		parm.put("bankOwner",bankOwner);
		parm.put("bank",bank);
		parm.put("branchBank",branchBank);
		parm.put("bankNo",bankNo);
		parm.put("remarks",remarks);
		parm.put("attachment1",attachment1);
		parm.put("attachment2",attachment2);
		parm.put("attachment3",attachment3);
		parm.put("attachment4",attachment4);
		
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "RegisterNextActivity, jsonStr = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 会员注册--地址选择(GetAreaList)
	 */
	public static String buildAreaList(String parentId, String userId, String sessionNo){
		// Key order is version, parentId, userId, sessionNo, matching the argument order.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("parentId",parentId);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "RegisterNextActivity, buildAreaList = "+jsonStr);
        return jsonStr;
	}
	/**
     * 获取字典项列表
     */
	public static String buildGetSysDict(String type,String userId, String sessionNo){
		// Same shape as buildAreaList, with type in place of parentId.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("type",type);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "Personal, builBankList = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 会员注册--产品经营项目(GetMdProduct)
	 */
	public static String buildMdProductList(String productType){
		// Sends no userId or sessionNo, unlike the session-bound queries; only version and
		// productType.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("productType",productType);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "RegisterNextActivity, builMdProductList = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 重置密码
	 */
	public static String buildResetPassword(String mobile, String password, String verifyCode){

		// The returned JSON keeps the real password. Only the logged copy below is masked, using
		// the same copy-then-put steps as buildLoginJson.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("mobile",mobile);
		parm.put("password",password);
		parm.put("verifyCode",verifyCode);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
		LinkedHashMap<String, Object> logParm = new LinkedHashMap<String, Object>(parm);
		logParm.put("password", "******");
        Log.i("SocketCommand", "RegisterNextActivity, builMdProductList = "+JsonUtil.getInstance().obj2json(logParm));
        return jsonStr;
	}
	/**
	 * 获取用户信息(GetUser)
	 */
	public static String buildGetUserInfo(String userId, String sessionNo){
		// Sends just version, userId and sessionNo, the same three keys as buildGetMyOrderInfo,
		// buildGetGrabingOrderList and buildGetCMSNotice.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "PersonalInfoActivity, buildGetUserInfo = "+jsonStr);
        return jsonStr;
	}
	/**
	 * 查询我的订单信息
	 */
	public static String buildGetMyOrderInfo(String userId, String sessionNo){
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "HomeActivity, buildGetMyOrderInfo = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 查询可抢订单列表
	 */
	public static String buildGetGrabingOrderList(String userId, String sessionNo){
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "GrabActivity, buildGetGrabingOrderList = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 查询订单追踪日志(GetOrderLog)
	 */
	public static String buildGetOrderLog(String orderId, String userId, String sessionNo){
		// Key order follows the arguments: orderId, then userId, then sessionNo.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("orderId",orderId);
		parm.put("userId",userId );
		parm.put("sessionNo",sessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "TrackActivity, buildGetOrderLog = "+jsonStr);
        return jsonStr;
	}
	/**
	 * 生成呼叫记录(SaveTelephoneRecord)   
	 */
	public static String buildSaveTelephoneRecord(String orderId, String telType,String userId, String sessionNo){
		// telType is sent as given and sits between orderId and userId in the key order.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("orderId",orderId);
		parm.put("telType",telType);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "TrackActivity, buildGetOrderLog = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 抢单(GrabOrder) 
	 */
	public static String buildGrabOrder(String userId, String orderId, String sessionNo){
		// Arguments are userId, orderId, sessionNo here but orderId, userId, sessionNo in
		// buildGetOrderLog. Since all are Strings, the compiler will not catch a swapped call.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("orderId",orderId);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "GrabActivity, buildGrabOrder = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 预约(Appointment) 
	 */
	public static String buildAppointment(String userId, String orderId, String pending, String appointmentDate, String sessionNo){
		// sessionNo, the last parameter, is put before pending and appointmentDate. The map order,
		// not the parameter order, decides where each key lands in the JSON.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("userId",userId);
		parm.put("orderId",orderId);
		parm.put("sessionNo",sessionNo);
		parm.put("pending",pending);
		// appointmentDate is a String, so its format is whatever the caller supplies; nothing here
		// parses it.
		parm.put("appointmentDate",appointmentDate);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "PendingActivity, buildAppointment = "+jsonStr);
        return jsonStr;
	}
	/**
	 * 查询订单详情(GetOrderDetail)
	 */
	public static String buildGetOrderDetail(String pOrderId, String pUserId, String pSessionNo){
		// Gives the same JSON for the same arguments as buildGetOrderProduct and
		// buildGetServiceType; only the log text differs.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("orderId",pOrderId);
		parm.put("userId",pUserId);
		parm.put("sessionNo",pSessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, buildetOrderDetail = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 查询订单产品(GetOrderProduct)
	 */
	public static String buildGetOrderProduct(String pOrderId, String pUserId, String pSessionNo){
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("orderId",pOrderId);
		parm.put("userId",pUserId);
		parm.put("sessionNo",pSessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, buildGetOrderProduct = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 查询服务类型(GetServiceType)
	 */
	public static String buildGetServiceType(String pOrderId, String pUserId, String pSessionNo){
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("orderId",pOrderId);
		parm.put("userId",pUserId);
		parm.put("sessionNo",pSessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, buildGetServiceType = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 适用配件查询(GetApplyComponent)
	 */
	public static String buildGetApplyComponent(String pProductId, String pOrderId, String pOrderDetailId,
			String pUserId, String pSessionNo){
		// Nothing here checks for null arguments; how a null value appears is up to
		// JsonUtil.obj2json.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("productId",pProductId);
		parm.put("orderId",pOrderId);
		parm.put("orderDetailId",pOrderDetailId);
		parm.put("userId",pUserId);
		parm.put("sessionNo",pSessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, buildGetApplyComponent = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 申请配件保存 (SaveApplyComponent)
	 * pOrderId	订单ID
	 * pOrderDetailId	订单详情Id
	 * pApplyType	申请类型
	 * pMaterials	配件
	 * pAttachments	附件
	 * pUserId	当前登录用户Id
	 * pSessionNo	会话SessionNo
	 * pRemarks 备注
	 */
	public static String buildSaveApplyComponent(String pOrderId, String pOrderDetailId, String pApplyType,
			String pMaterials, ArrayList<Map<String, String>> pAttachments, String pUserId, String pSessionNo, String pRemarks){
		// Mixes plain strings with nested data: materials is a String, while attachments is a list
		// of string maps passed to obj2json as one map value.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("orderId",pOrderId);
		parm.put("orderDetailId",pOrderDetailId);
		parm.put("applyType",pApplyType);
		parm.put("materials",pMaterials);
		// The list is put by reference and read when obj2json runs a few lines below. Changes made
		// to it after this method returns do not affect the returned string.
		parm.put("attachments",pAttachments);
		parm.put("userId",pUserId);
		parm.put("sessionNo",pSessionNo);
		parm.put("remarks",pRemarks);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, buildSaveApplyComponent = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 删除申请配件信息(DelApplyComponent)
	 */
	public static String buildDelApplyComponent(String pMaterialMasterId, String userId, String sessionNo){
		// Identifies the record by materialMasterId only, plus userId and sessionNo.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("materialMasterId",pMaterialMasterId);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, buildDelApplyComponent = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 创建异常(SaveAbnormal)
	 */
	public static String buildSaveAbnormal(String pAbnormalmessage, String orderId, String remarks, String userId, String sessionNo){
		// The key is abnormalmessage in lower case, as written, holding pAbnormalmessage
		// unchanged.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("abnormalmessage",pAbnormalmessage);
		parm.put("orderId",orderId);
		parm.put("remarks",remarks);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, buildSaveAbnormal = "+jsonStr);
        return jsonStr;
	}
	/**
	 * 保存维修详情(SaveOrderDetail)
	 */
	public static String buildSaveOrderDetail(String pServiceTime, String orderId, String productId, String serviceTypeId, String productSpec, String qty, String userId, String sessionNo){
		// qty is a String, so it goes into the map as text, not as a number.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("serviceTime",pServiceTime);
		parm.put("orderId",orderId);
		parm.put("productId",productId);
		parm.put("serviceTypeId",serviceTypeId);
		parm.put("productSpec",productSpec);
		parm.put("qty",qty);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, buildSaveOrderDetail = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 删除维修详情(DeleteOrderDetail)
	 */
	public static String buildDeleteOrderDetail(String pOrderDetailId, String orderId, String userId, String sessionNo){
		// The log label is buildSaveOrderDetail, the same as the save method, so log output alone
		// does not tell the two apart. The JSON does: it carries the orderDetailId key.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("orderDetailId",pOrderDetailId);
		parm.put("orderId",orderId);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, buildSaveOrderDetail = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 查询下属工程师(GetSubEngineer)
	 */
	public static String buildGetSubEngineer(String userId, String sessionNo, String pOrderId){
		// Parameter order is userId, sessionNo, orderId, unlike most order builders here, which
		// take orderId earlier. The key order matches these parameters.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		parm.put("orderId",pOrderId);		
		
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, buildGetSubEngineer = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 保存分派订单(SavePlanOrder)
	 */
	public static String buildSavePlanOrder(String pOrderId, String pSubEngineerId, String userId, String sessionNo){
		// Keys follow parameter order: orderId, subEngineerId, userId, sessionNo.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("orderId",pOrderId);
		parm.put("subEngineerId",pSubEngineerId);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, buildSavePlanOrder = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 维修协作上传图片(SaveOrderAttachmentInfo)
	 * pOrderId	订单ID
	 * pOldAttachmentList	原有附件列表
	 * pNewAttachmentContentList	新增附件列表
	 * userId	当前登录用户Id
	 * sessionNo	会话SessionNo
	 */
	public static String buildSaveOrderAttachment(String pOrderId, ArrayList<OrderDetailAttachmentInfo> pOldAttachmentList, 
			ArrayList<OrderDetailAttachmentInfo> pNewAttachmentContentList, String userId, String sessionNo){
		// Both attachment lists are put by reference and read when obj2json runs just below. The
		// log line prints the full result, lists included.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("orderId",pOrderId);
		parm.put("oldAttachmentList",pOldAttachmentList);
		parm.put("newAttachmentContentList",pNewAttachmentContentList);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, buildSaveOrderAttachment = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 维修完成(GetCompleteOrder)  
	 */
	public static String buildSaveCompleteOrder(String pOrderId, String pVerifyCode, String userId, String sessionNo, String pCompType, String pRemark){
		// Sends the key remark, singular, while buildSaveApplyComponent, buildSaveAbnormal,
		// buildRegisterNextActivity and buildSaveMaterialReturn use remarks.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		parm.put("version",API_VERSION);
		parm.put("orderId",pOrderId);
		parm.put("verifyCode",pVerifyCode);
		parm.put("userId",userId);
		parm.put("sessionNo",sessionNo);
		parm.put("compType",pCompType);
		parm.put("remark",pRemark);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, buildSaveCompleteOrder = "+jsonStr);
       
        return jsonStr;
	}
	
	/**
	 * 查询历史订单(GetHistoryOrderList)
	 */
	public static String buildGetHistoryOrderList(String pUserId, String pSessionNo, String pIsEngineerInvoiced){
		// pIsEngineerInvoiced is a String, so the flag goes into the map as text, not as a
		// boolean.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		
		parm.put("version",API_VERSION);
		parm.put("userId",pUserId);
		parm.put("sessionNo",pSessionNo);
		parm.put("isEngineerInvoiced",pIsEngineerInvoiced);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, bluidGetHistoryOrderList = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 上门确认(ConfirmDoor)
	 */
	public static String buildConfirmDoor(String pUserId, String pOrderId, String pSessionNo){
		// Same key set and order as buildBackOrderApprove: version, userId, orderId, sessionNo.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		
		parm.put("version",API_VERSION);
		parm.put("userId",pUserId);
		parm.put("orderId",pOrderId);
		parm.put("sessionNo",pSessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, bluidConfirmDoor = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 退单审核(BackOrderApprove)
	 */
	public static String buildBackOrderApprove(String pUserId, String pOrderId, String pSessionNo){
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		
		parm.put("version",API_VERSION);
		parm.put("userId",pUserId);
		parm.put("orderId",pOrderId);
		parm.put("sessionNo",pSessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, bluidBackOrderApprove = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 推送新订单消息(NewOrderPush)
	 */
	public static String buildNewOrderPush(String pOrderId, String pUserId, String pSessionNo){
		// Gives the same JSON as buildPlanOrderPush for equal arguments, and both log under the
		// label bluidewOrderPush.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		
		parm.put("version",API_VERSION);
		parm.put("orderId",pOrderId);
		parm.put("userId",pUserId);
		parm.put("sessionNo",pSessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, bluidewOrderPush = "+jsonStr);
        return jsonStr;
	}
	/**
	 * 推送被分派订单消息(PlanOrderPush)
	 */
	public static String buildPlanOrderPush(String pOrderId, String pUserId, String pSessionNo){
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		
		parm.put("version",API_VERSION);
		parm.put("orderId",pOrderId);
		parm.put("userId",pUserId);
		parm.put("sessionNo",pSessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, bluidewOrderPush = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * APP消息推送设备端注册(SaveAppPushDevice)
	 */
	public static String buildSaveAppPushDevice(String pUserId, String pPlatform, 
			String pChannelId, String pDeviceId, String pSessionNo){
		// Parameters arrive as platform, channelId, deviceId, but deviceId is put before
		// channelId, so the key order differs from the argument order.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		
		parm.put("version",API_VERSION);
		parm.put("userId",pUserId);
		// APP设备平台
		parm.put("platform",pPlatform);
		//设备ID
		parm.put("deviceId",pDeviceId);
		//推送频道ID
		parm.put("channelId",pChannelId);
		parm.put("sessionNo",pSessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "ListPartActivity, bluidSaveAppPushDevice = "+jsonStr);
        return jsonStr;
	}
	/**
	 * 重新发送验证码(ReSendCode)
	 */
	public static String buildReSendCode(String pUserId, String pSessionNo, String pOrderId){
		// Takes pSessionNo before pOrderId, yet puts orderId before sessionNo in the map.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		
		parm.put("version",API_VERSION);
		parm.put("userId",pUserId);
		parm.put("orderId",pOrderId);
		parm.put("sessionNo",pSessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "finishService, bluidReSendCode = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 返回CMS通知
	 */
	public static String buildGetCMSNotice(String pUserId, String pSessionNo){
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		
		// Sends only version and the userId and sessionNo pair; no filter is included.
		parm.put("version",API_VERSION);
		parm.put("userId",pUserId);
		parm.put("sessionNo",pSessionNo);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "bluidgetCMSNotict, bluidgetCMSNotict = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 返CMS退料(GetMaterialReturn)
	 */
	public static String buildGetMaterialReturn(String pUserId, String pSessionNo, String pMaterialMasterId){
		
		// Selects by materialMasterId, the same key buildDelApplyComponent sends.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		
		parm.put("version",API_VERSION);
		parm.put("userId",pUserId);
		parm.put("sessionNo",pSessionNo);
		parm.put("materialMasterId",pMaterialMasterId);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "bluidgetCMSNotict, bluidgetCMSNotict = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 提供CMS快递信息等信息(SaveMaterialReturn)
	 */
	public static String buildSaveMaterialReturn(String pUserId, String pSessionNo, String pMaterialReturnId,
			String pExpresscompany, String pExpressno, String pRemarks, ArrayList<OrderDetailAttachmentInfo> pAttachments){
		// expresscompany and expressno are lower case, as written. attachments here is a list of
		// OrderDetailAttachmentInfo, not the string maps buildSaveApplyComponent sends under the
		// same key.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		
		parm.put("version",API_VERSION);
		parm.put("userId",pUserId);
		parm.put("sessionNo",pSessionNo);
		parm.put("materialReturnId",pMaterialReturnId);
		parm.put("expresscompany",pExpresscompany);
		parm.put("expressno",pExpressno);
		parm.put("remarks",pRemarks);
		parm.put("attachments",pAttachments);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "bluidgetCMSNotict, bluidgetCMSNotict = "+jsonStr);
        return jsonStr;
	}
	
	/**
	 * 查询手机个人中心我的订单参数(GetMyOrderParamList)
	 */
	public static String buildGetMyOrderParamList(String pUserId, String pSessionNo, String userName, String userPhone){
		// userName and userPhone go into the JSON, and into the log line below, in full.
		LinkedHashMap<String, Object> parm =  new LinkedHashMap<String, Object>();
		
		parm.put("version",API_VERSION);
		parm.put("userId",pUserId);
		parm.put("sessionNo",pSessionNo);
		parm.put("userName",userName);
		parm.put("userPhone",userPhone);
		String jsonStr = JsonUtil.getInstance().obj2json(parm);
        Log.i("SocketCommand", "bluidGetMyOrderParamList, bluidGetMyOrderParamList = "+jsonStr);
        return jsonStr;
	}
}
