/*
 * Keeps the app's small persistent settings in two private SharedPreferences files through static
 * helpers. The main file holds login, session, user, menu, server, device and counter values. A
 * separate push file holds notification switches, bound accounts and push registration ids. Each
 * helper opens its file by name, then either writes through one editor followed by a synchronous
 * commit, or reads with a fixed default, so this class caches nothing and any caller holding a
 * Context can use it. Each saveX/loadX pair shares one key constant, and a value must be read back
 * with the same type it was written with. The clear and remove helpers reset whole files or single
 * keys, after which loads return their defaults again.
 */
package com.zentaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * Every member is static, so callers use the helpers without creating an instance; state lives
 * only in the preference files, not in this class.
 */
public class PreferenceData implements Serializable {

    private static final long serialVersionUID = 1019621703138147697L;

    /**
     * 常量
     */
    private final static String FILE_NAME = "KKL";
    /**
     * Public alias of the main file name, so other code can open or clear exactly the file that
     * the helpers here read and write.
     */
    public final static String SHARED_PREFERENCE = FILE_NAME;

    /**
     * Read with a default of true, so a fresh install, or a main file wiped by
     * clearAllSharePreferences, reports a first run until saveAppRunFirstFlag stores another
     * value.
     */
    public final static String KEY_APP_RUN_FIRST_FLAG = "app_run_first_flag";
    public final static String KEY_APP_LOG_PERSONAL_TYPE = "app_run_log_personal_type";

    public final static String KEY_LOGIN_ACCOUNT = "login_account";//账号
    public final static String KEY_LOGIN_ACCOUNT_NAME = "login_account_name";//姓名
    public final static String KEY_ACCOUNT_HEAD_URL = "key_account_head_url";
    public final static String KEY_USER_ID = "key_user_id";
    public final static String KEY_LOGIN_MEMBER_ID = "login_member_id";
    /**
     * The stored key text differs from the constant's name; saved lists live under this text, so
     * changing it would leave previously stored lists unreachable by loadOrderListInfo.
     */
    public final static String KEY_ORDERLIST_INFO = "departments_info";//工单列表（服务器返回的 JSON 数组）
    public final static String KEY_DEVICE_ID = "device_id";
    public final static String KEY_SESSION_NO = "session_no";
    /**
     * Written by saveEncryptKey, but also reachable through save and getStr, since all of them use
     * the main file.
     */
    public final static String KEY_ENCRYPT_KEY = "encrypt_key";//登录生成的密钥
    public final static String KEY_LOGIN_INFO = "login_info";//登录获得信息临时保存
    public final static String KEY_LOGIN_HOME = "login_home";//是否有进入首页
    /**
     * Written only together with the login info string, in the single commit made by
     * saveLoginInfo.
     */
    public final static String KEY_AUTO_LOGIN_FLAG = "auto_login_flag";//登录状态
    public final static String KEY_LOGIN_APPFLAG = "login_appFlag";//登录类别
    public final static String KEY_MENU_INFO = "menu_info";//菜单权限json
    public final static String KEY_SETTING_SERVER_INFO = "setting_server_info";//服务器设置
    public final static String KEY_LOGIN_PLANT_ID = "plant_id";//当前用户工厂Id
    public final static String KEY_UNREAD_MESSAGE_NUM = "unread_message_num";//未读消息

    /**
     * No method in this class refers to this key; long timestamps go through saveSocketRequestDT
     * and loadSocketRequestDT, which accept any caller-supplied key.
     */
    public final static String KEY_REQUEST_DT_HOME = "request_last_date";//最后请求时间

    //push configuration
    public final static String SHARED_PREFERENCE_PUSH = "PushConfig";

    public final static String KEY_PUSH_STATUS_FLAG = "push_status_flag";
    /**
     * Despite the push prefix, saveBaiduPushFirst and loadBaiduPushFirst keep this key in the main
     * file, not in the push file.
     */
    public final static String KEY_PUSH_STATUS_FIRST_FLAG = "push_status_first_flag";
    public final static String KEY_PUSH_SOUND_FLAG = "push_sound_flag";
    public final static String KEY_PUSH_FLASH_FLAG = "push_flash_flag";
    public final static String KEY_PUSH_SHOCK_FLAG = "push_shock_flag";
    /**
     * Holds the "#@#"-joined list built by savePushBindAccounts, while the next key holds the
     * single account from savePushBindAccount.
     */
    public final static String KEY_PUSH_BIND_USER = "push_bind_user";
    public final static String KEY_PUSH_BIND_ACCOUNT = "push_bind_account";
    /**
     * These four keys are written together by saveBDPushConfig; the channel id key is also
     * overwritten alone by saveChannelId.
     */
    public final static String KEY_PUSH_BD_USER_ID = "bd_user_id";
    public final static String KEY_PUSH_BD_CHANNEL_ID = "bd_channel_id";
    public final static String KEY_PUSH_BD_REQ_ID = "bd_req_id";
    public final static String KEY_PUSH_BD_APP_ID = "bd_app_id";

    /**
     * 存储
     */
    public static void save(Context context, String key, Object object) {
        // Dispatches on the runtime type: only Boolean, String and Integer are written. Any other
        // value, including null, a Long or a Float, falls through all branches, so nothing is
        // stored and nothing is reported. Each branch opens its own editor and commits at once, so
        // one call means one synchronous write.
        SharedPreferences mySharePreferences = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        if (object instanceof Boolean) {
            mySharePreferences.edit().putBoolean(key, (Boolean) object).commit();
        } else if (object instanceof String) {
            mySharePreferences.edit().putString(key, (String) object).commit();
        } else if (object instanceof Integer) {
            mySharePreferences.edit().putInt(key, (Integer) object).commit();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences mySharePreferences = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        if (mySharePreferences == null) {
            mySharePreferences = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
        }
        // Returns defValue when the key is absent; a key stored under another type, such as a
        // String, makes getBoolean throw ClassCastException.
        return mySharePreferences.getBoolean(key, defValue);
    }

    public static String getStr(Context context, String key) {
        SharedPreferences mySharePreferences = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // Missing keys come back as the empty string rather than null, so callers cannot tell an
        // unset value from one saved as "".
        return mySharePreferences.getString(key, "");
    }

    public static Integer getInt(Context context, String key) {
        SharedPreferences mySharePreferences = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // The stored int is boxed into an Integer; an unset key yields 0, which cannot be told
        // apart from a saved 0, unlike loadMemberId, which falls back to -1.
        return mySharePreferences.getInt(key, 0);
    }

    /**
     * 清除所有的数据存储
     */
    public static void clearAllSharePreferences(Context context) {
        // Wipes the main file first, then the push file; preference files under any other name are
        // left untouched.
        clearSharePreferences(context, FILE_NAME);
        clearSharePreferences(context, SHARED_PREFERENCE_PUSH);
    }

    /**
     * 根据SharedPreferences文件名称清除数据
     *
     * @param spName 文件名称
     */
    public static void clearSharePreferences(Context context, String spName) {
        // Opens the file through the application context, so the result does not depend on which
        // screen passed the Context.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(spName, Activity.MODE_PRIVATE);
        // The editor's clear() drops every key in this file when commit runs; afterwards every
        // load in this class returns its default, e.g. loadAppRunFirstFlag gives true again.
        SharedPreferences.Editor editor = sharedPreferences.edit().clear();
        editor.commit();
    }

    /**
     * 根据SharedPreferences文件名称清除一条数据
     *
     * @param key KEY
     */
    public static void removeSharePreference(Context context, String key) {
        // Shortcut that always targets the main file; removing a key that was never stored changes
        // nothing.
        removeSharePreference(context, FILE_NAME, key);
    }

    /**
     * 根据SharedPreferences文件名称清除一条数据
     *
     * @param spName SP name
     * @param key    KEY
     */
    public static void removeSharePreference(Context context, String spName, String key) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(spName, Activity.MODE_PRIVATE);
        // Only the named key is dropped; other keys in the same file keep their values.
        SharedPreferences.Editor editor = sharedPreferences.edit().remove(key);
        editor.commit();
    }

    /**
     * 保存加密的key
     *
     * @param context 界面context
     * @param key     加密token
     */
    public static void saveEncryptKey(Context context, String key) {
        // Equivalent in effect to save(context, KEY_ENCRYPT_KEY, key), but written through its own
        // editor on the application context.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_ENCRYPT_KEY, key);
        editor.commit();
    }

    /**
     * 加载加密的key
     *
     * @param context 界面context
     */
    public static String loadEncryptKey(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // Gives "" when no key was saved or after the main file was cleared, so callers must treat
        // an empty result as "no key".
        return sharedPreferences.getString(KEY_ENCRYPT_KEY, "");
    }

    /**
     * 保存自动登录信息
     *
     * @param context 界面context
     */
    public static void saveLoginInfo(Context context, String loginInfo , boolean autoLoginFlag) {
        // Both values go through one editor and one commit, so the info string and the auto-login
        // flag are stored together.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_LOGIN_INFO, loginInfo);
        editor.putBoolean(KEY_AUTO_LOGIN_FLAG , autoLoginFlag);
        editor.commit();
    }

    public static String loadAutoLoginInfo(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // Reads only the info string; the flag saved alongside it is read separately through
        // loadAutoLoginFlag.
        return sharedPreferences.getString(KEY_LOGIN_INFO, "");
    }

    public static void saveLoginSelf(Context context, boolean flag) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Read back by loadLoginSelf with a default of false.
        editor.putBoolean(KEY_LOGIN_HOME, flag);
        editor.commit();
    }

    public static boolean loadLoginSelf(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_LOGIN_HOME, false);
    }

    public static void saveAppFlag(Context context, String flag) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a String, so the value must be read with loadAppFlag or getStr; getBoolean on
        // this key would throw.
        editor.putString(KEY_LOGIN_APPFLAG, flag);
        editor.commit();
    }

    public static String loadAppFlag(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_LOGIN_APPFLAG, "");
    }

    public static boolean loadAutoLoginFlag(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // Defaults to false, so auto login reads as off before the first saveLoginInfo and after
        // the main file is cleared.
        return sharedPreferences.getBoolean(KEY_AUTO_LOGIN_FLAG, false);
    }

    /**
     * 保存登录用户的账号
     *
     * @param context 界面context
     * @param account 用户账号
     */
    public static void saveLoginAccount(Context context, String account) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Plain string put under KEY_LOGIN_ACCOUNT; a null account is accepted by putString, and a
        // later load of a null string falls back to "".
        editor.putString(KEY_LOGIN_ACCOUNT, account);
        editor.commit();
    }

    /**
     * 加载登录用户的账号
     *
     * @param context 界面context
     */
    public static String loadLoginAccount(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_LOGIN_ACCOUNT, "");
    }

    /**
     * 保存登录用户的名称
     *
     * @param context 界面context
     * @param name    用户名称
     */
    public static void saveLoginName(Context context, String name) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_LOGIN_ACCOUNT_NAME, name);
        editor.commit();
    }

    /**
     * 加载登录用户的名称
     *
     * @param context 界面context
     */
    public static String loadLoginName(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // Empty string when no name was saved.
        return sharedPreferences.getString(KEY_LOGIN_ACCOUNT_NAME, "");
    }

    /**
     * 保存用戶头像URL
     *
     * @param context  context
     * @param head_url head_url
     */
    public static void saveAccountHeadUrl(Context context, String head_url) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_ACCOUNT_HEAD_URL, head_url);
        editor.commit();
    }

    /**
     * 加载用户头像URL
     *
     * @param context context
     */
    public static String loadAccountHeadUrl(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // Empty string when no URL was saved; callers should check for "" before using the value
        // as a URL.
        return sharedPreferences.getString(KEY_ACCOUNT_HEAD_URL, "");
    }

    /**
     * 保存用戶ID
     *
     * @param context  context
     * @param userId userId
     */
    public static void saveUserId(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a String under KEY_USER_ID, which is separate from the int kept under
        // KEY_LOGIN_MEMBER_ID by saveMemberId.
        editor.putString(KEY_USER_ID, userId);
        editor.commit();
    }

    /**
     * 加载用户ID
     *
     * @param context context
     */
    public static String loadUserId(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_ID, "");
    }

    /**
     * 菜单权限
     *
     * @param context context
     * @param menu_json 相关权限json 数据
     */
    public static void saveMenusInfo(Context context, String menu_json) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The menu JSON is kept as raw text and is not parsed or validated here; loadMenusInfo
        // returns it unchanged, or "" if absent.
        editor.putString(KEY_MENU_INFO, menu_json);
        editor.commit();
    }

    public static String loadMenusInfo(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_MENU_INFO, "");
    }

    /**
     * 保存工单列表（服务器返回的 JSON 数组）
     *
     * @param context    context
     * @param obj_orderList 工单列表 JSON
     */
    public static void saveOrderListInfo(Context context, String obj_orderList) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The JSON text is stored as given, and each save replaces the whole previous list rather
        // than merging into it.
        editor.putString(KEY_ORDERLIST_INFO, obj_orderList);
        editor.commit();
    }

    /**
     * 加载保存的工单列表
     *
     * @param context context
     */
    public static String loadOrderListInfo(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_ORDERLIST_INFO, "");
    }

    /**
     * 保存用戶所属的工厂ID
     *
     * @param context 界面context
     */
    public static void savePlantId(Context context, String plantId) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Plant id is kept as a String, so it must be read as a String even if it holds digits.
        editor.putString(KEY_LOGIN_PLANT_ID, plantId);
        editor.commit();
    }

    /**
     * 加载用戶所属的工厂ID
     *
     * @param context 界面context
     */
    public static String loadPlantId(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_LOGIN_PLANT_ID, "");
    }

    /**
     * 保存用戶的ID
     *
     * @param context 界面context
     * @param memberId   用戶ID
     */
    public static void saveMemberId(Context context, int memberId) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as an int, so reading this key with getStr or loadSessionNo-style string reads
        // would throw ClassCastException; getInt returns it but falls back to 0 instead of -1.
        editor.putInt(KEY_LOGIN_MEMBER_ID, memberId);
        editor.commit();
    }

    /**
     * 加载用戶的ID
     *
     * @param context 界面context
     */
    public static int loadMemberId(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // A result of -1 means no member id was ever saved, or the file was cleared.
        return sharedPreferences.getInt(KEY_LOGIN_MEMBER_ID, -1);
    }

    /**
     * 保存会话编号
     *
     * @param context   界面context
     * @param sessionNo 会话编号
     */
    public static void saveSessionNo(Context context, String sessionNo) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_SESSION_NO, sessionNo);
        editor.commit();
    }

    /**
     * 加载会话编号
     *
     * @param context 界面context
     */
    public static String loadSessionNo(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // "" until saveSessionNo has been called.
        return sharedPreferences.getString(KEY_SESSION_NO, "");
    }

    /**
     * 保存APP是否首次运行的标记
     *
     * @param context 界面context
     */
    public static void saveAppRunFirstFlag(Context context, boolean flag) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_APP_RUN_FIRST_FLAG, flag);
        editor.commit();
    }

    public static boolean loadAppRunFirstFlag(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // Defaults to true, so only an explicit save of false marks the app as already run.
        return sharedPreferences.getBoolean(KEY_APP_RUN_FIRST_FLAG, true);
    }

    /**
     * 保存人员类型（是否为副工程师）
     *
     * @param context 界面context
     */
    public static void savePersonalType(Context context, String isSubEngineer) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Kept as a String even though it describes a yes/no type, so it must be read with
        // loadPersonalType or getStr, not getBoolean.
        editor.putString(KEY_APP_LOG_PERSONAL_TYPE, isSubEngineer);
        editor.commit();
    }

    public static String loadPersonalType(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_APP_LOG_PERSONAL_TYPE, "");
    }

    /**
     * 保存服务器设置信息
     *
     * @param context 界面context
     */
    public static void saveSettingServerInfo(Context context, String serverInfo) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Server settings are stored as one opaque string; any structure inside it is the caller's
        // concern.
        editor.putString(KEY_SETTING_SERVER_INFO, serverInfo);
        editor.commit();
    }

    /**
     * 加载服务器设置信息
     *
     * @param context 界面context
     */
    public static String loadSettingServerInfo(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_SETTING_SERVER_INFO, "");
    }

    /**
     * 保存Deviced
     *
     * @param context  context
     * @param deviceId deviceId
     */
    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Simple overwrite: the newest deviceId replaces any earlier one.
        editor.putString(KEY_DEVICE_ID, deviceId);
        editor.commit();
    }

    /**
     * 加载Deviced
     *
     * @param context context
     */
    public static String loadDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_DEVICE_ID, "");
    }

    /**
     * 保存Socket发送时间
     *
     * @param context context
     */
    public static void saveSocketRequestDT(Context context, String key, long requestDT) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Uses the caller's key in the main file; reusing a key that another helper stores as a
        // String or int would replace that value with a long and make its own reader throw
        // ClassCastException. save cannot store longs, so this is the path for them.
        editor.putLong(key, requestDT);
        editor.commit();
    }

    /**
     * 加载Socket发送时间
     *
     * @param context context
     */
    public static long loadSocketRequestDT(Context context, String key) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // Returns 0 when nothing was saved under this key, e.g. before the first recorded request
        // time.
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * 保存所有未读消息总数
     *
     * @param context context
     */
    public static void saveUnreadMsgNum(Context context, int num) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Overwrites the total; nothing here adds to the old count, so callers must pass the full
        // new number.
        editor.putInt(KEY_UNREAD_MESSAGE_NUM, num);
        editor.commit();
    }

    /**
     * 加载所有未读消息总数
     *
     * @param context context
     */
    public static int loadUnreadMsgNum(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // Defaults to 0, so an unset or cleared count reads as no unread messages.
        return sharedPreferences.getInt(KEY_UNREAD_MESSAGE_NUM, 0);
    }

    /**
     * Groups the push-related helpers; most of them use the push file, and the first-run push flag
     * pair is the exception that uses the main file.
     */
    public static class Push {
        /**
         * 保存推送开关的状态
         *
         * @param flag 推送开关
         */
        public static void savePushStatusFlag(Context context, boolean flag) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_PUSH_STATUS_FLAG, flag);
            editor.commit();
        }

        public static boolean loadPushStatusFlag(Context context) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            // Defaults to true, so push reads as enabled until savePushStatusFlag stores false;
            // the sound, shake and flash switches below follow the same rule.
            return sharedPreferences.getBoolean(KEY_PUSH_STATUS_FLAG, true);
        }


        /**
         * 保存消息推送通知开启声音的Flag
         *
         * @param flag 消息推送通知的Flag
         */
        public static void savePushSoundFlag(Context context, boolean flag) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_PUSH_SOUND_FLAG, flag);
            editor.commit();
        }

        public static boolean loadPushSoundFlag(Context context) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            // True by default, like the other push switches.
            return sharedPreferences.getBoolean(KEY_PUSH_SOUND_FLAG, true);
        }

        /**
         * 保存推送震动开关的状态
         *
         * @param flag 震动开关
         */
        public static void savePushShockFlag(Context context, boolean flag) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_PUSH_SHOCK_FLAG, flag);
            editor.commit();
        }

        public static boolean loadPushShockFlag(Context context) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            // True by default until saved otherwise.
            return sharedPreferences.getBoolean(KEY_PUSH_SHOCK_FLAG, true);
        }

        /**
         * 保存推送闪光开关的状态
         *
         * @param flag 闪光开关
         */
        public static void savePushFlashFlag(Context context, boolean flag) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_PUSH_FLASH_FLAG, flag);
            editor.commit();
        }

        public static boolean loadPushFlashFlag(Context context) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            // True by default until saved otherwise.
            return sharedPreferences.getBoolean(KEY_PUSH_FLASH_FLAG, true);
        }

        /**
         * 保存推送绑定的帐号
         *
         * @param context 界面
         */
        public static void savePushBindAccounts(Context context, String account) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Reads the current list before building the new one; the editor opened above is
            // unaffected, since this read uses its own preference lookup.
            String accounts = loadPushBindAccounts(context);
            StringBuffer buffer = new StringBuffer(accounts);
            // The "#@#" separator is added only when the list already holds text. Example:
            // starting from "" and saving "a" gives "a"; saving "b" next gives "a#@#b".
            if (!"".equals(accounts)) {
                buffer.append("#@#");
            }
            buffer.append(account);
            // No duplicate check is made, so saving "a" again turns "a#@#b" into "a#@#b#@#a". The
            // joined string is stored under KEY_PUSH_BIND_USER.
            editor.putString(KEY_PUSH_BIND_USER, buffer.toString());
            editor.commit();
        }

        public static String loadPushBindAccounts(Context context) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            return sharedPreferences.getString(KEY_PUSH_BIND_USER, "");
        }

        /**
         * 保存推送绑定的帐号
         *
         * @param context 界面
         */
        public static void savePushBindAccount(Context context, String account) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Keeps just one account under KEY_PUSH_BIND_ACCOUNT, replacing any earlier one, and
            // does not touch the list kept by savePushBindAccounts.
            editor.putString(KEY_PUSH_BIND_ACCOUNT, account);
            editor.commit();
        }

        public static String loadPushBindAccount(Context context) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            return sharedPreferences.getString(KEY_PUSH_BIND_ACCOUNT, "");
        }

        /**
         * 保存推送BD的配置
         */
        public static void saveBDPushConfig(Context context, String appId, String user_id, String channel_id, String req_id) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // All four ids are written through one editor and stored by a single commit.
            editor.putString(KEY_PUSH_BD_APP_ID, appId);
            editor.putString(KEY_PUSH_BD_USER_ID, user_id);
            editor.putString(KEY_PUSH_BD_CHANNEL_ID, channel_id);
            editor.putString(KEY_PUSH_BD_REQ_ID, req_id);
            editor.commit();
        }

        public static String[] loadBDPushConfig(Context context) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            String appId = sharedPreferences.getString(KEY_PUSH_BD_APP_ID, "");
            String user_id = sharedPreferences.getString(KEY_PUSH_BD_USER_ID, "");
            String channel_id = sharedPreferences.getString(KEY_PUSH_BD_CHANNEL_ID, "");
            String req_id = sharedPreferences.getString(KEY_PUSH_BD_REQ_ID, "");
            // Fixed order: index 0 is appId, 1 user_id, 2 channel_id, 3 req_id; any id never saved
            // comes back as "".
            return new String[]{appId, user_id, channel_id, req_id};
        }

        /**
         * 保存 channelId
         */
        public static void saveChannelId(Context context, String channelId) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Writes the same key that saveBDPushConfig uses for channel_id, so it changes index 2
            // of what loadBDPushConfig returns.
            editor.putString(KEY_PUSH_BD_CHANNEL_ID, channelId);
            editor.commit();
        }

        public static String loadChannelId(Context context) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_PUSH, Activity.MODE_PRIVATE);
            return sharedPreferences.getString(KEY_PUSH_BD_CHANNEL_ID, "");
        }

        /**
         * 保存推送开关第一次默认Flag
         *
         * @param flag 推送开关第一次默认Flag
         */
        public static void saveBaiduPushFirst(Context context, boolean flag) {
            // Stored in the main file, so clearing only the push file leaves this flag in place,
            // while clearAllSharePreferences resets it.
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_PUSH_STATUS_FIRST_FLAG, flag);
            editor.commit();
        }

        public static boolean loadBaiduPushFirst(Context context) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
            // Defaults to true until saveBaiduPushFirst stores another value.
            return sharedPreferences.getBoolean(KEY_PUSH_STATUS_FIRST_FLAG, true);
        }

    }
}
