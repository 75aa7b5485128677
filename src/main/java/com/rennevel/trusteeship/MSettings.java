/*
 * Reads and writes user values as key-value pairs in one SharedPreferences file, named by
 * SHARED_NAME_INVEST and opened with the mode held in writable. Calls go through the
 * BaseApplication instance, or a passed Context. The other string constants are the keys callers
 * pass in. Each getter returns a default (empty string, false or 0) when the key is absent or the
 * lookup throws. Each setter writes one key with a synchronous commit, and the user id is also
 * cached in the static UID.
 */
package com.rennevel.trusteeship;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennevel.BaseApplication;

/**
 * 获取或缓存用户数据的工具类
 */
public class MSettings {

    /**
     * Cached user id; "-1" means not loaded yet, and getUid replaces it on first use, so setting
     * it back to "-1" forces a reload.
     */
    static public String UID = "-1";

    public static final String USER_REAL_NAME = "realname";

    public static final String KEY_ACCOUNT_SUM = "keyAccounSum";

    public static final String KEY_USABLE_AMOUNT = "keyUsableAmount";

    public static final String KEY_isEmailVerified = "isEmailVerified";

    public static final String KEY_BORROW_ID = "borrowId";

    public static final String KEY_USER_ID = "keyUserId";

    public static final String KEY_IS_PWD = "isPwd";

    public static final String KEY_USER_NAME = "userName";

    public static final String KEY_IS_LOGIN = "isLogin";

    public static final String KEY_EXIT_TIME = "exitTime";

    public static final String KEY_HAS_CHANGED = "AmountChange";

    public static final String KEY_INVEST_CHANGED = "InvestChange";
    public static final String KEY_INDEX_CHANGED = "IndexChange";

    public static final String KEY_IsOpenEscrow = "IsOpenEscrow";
    public static final String KEY_OPEN_ACCOUNT = "open_account";

    public static final String SHARED_NAME_INVEST = "sharedName";

    public static final String OPEN_LOCKGESTURE = "open_lockGesture";

    public static final String OPEN_PUSH = "open_push";

    public static final String LOGIN_PWD = "login_pwd";

    public static final String MONEY_MSG = "msg_money";

    public static final String MONEY_DIALOG_SHOW = "show_dialog";
    public static final String USER_ID = "userId";
    public static final String INDEX_PICTURE = "index_picture";

    public static final String REFRESH_MSG = "refresh_msg";

    public static final String GO_TO_ACCOUNT = "gotoAccount";

    //设定数据写入方式
    public static int writable = Context.MODE_PRIVATE;

    public static String getUserName() {
        return getString(MSettings.KEY_USER_NAME);
    }

    /**
     * Reads the int under KEY_USER_ID only while UID is still "-1"; a stored 42 gives "42". If
     * nothing is stored, getInt gives 0, so UID becomes "0" and stays cached for later calls.
     */
    public static String getUid() {
        if (UID.equals("-1")) {
            UID = "" + MSettings.getInt(MSettings.KEY_USER_ID);
        }
        return UID;
    }

    /**
     * commit() writes to disk on the calling thread before returning; its boolean result is
     * ignored.
     */
    public static void setString(String Key, String value) {
        SharedPreferences.Editor editor = BaseApplication.getInstance()
                .getSharedPreferences(SHARED_NAME_INVEST, writable).edit();
        editor.putString(Key, value).commit();
    }

    /**
     * Uses the given Context instead of the application instance, with the same file name and
     * mode.
     */
    public static void remove(Context context, String key) {
        context.getSharedPreferences(SHARED_NAME_INVEST, writable).edit()
                .remove(key).commit();
    }

    public static void remove(String key) {
        BaseApplication.getInstance().getSharedPreferences(SHARED_NAME_INVEST, writable).edit()
                .remove(key).commit();
    }

    public static String getString(String key) {
        // Any exception is swallowed and "" is returned, the same result as an absent key, so
        // callers cannot tell the two apart.
        String value = "";
        try {
            value = BaseApplication.getInstance()
                    .getSharedPreferences(SHARED_NAME_INVEST, writable)
                    .getString(key, "");
        } catch (Exception ex) {
        }

        return value;
    }

    public static boolean getBoolean(String key) {
        boolean value = false;
        try {
            value = BaseApplication.getInstance()
                    .getSharedPreferences(SHARED_NAME_INVEST, writable)
                    .getBoolean(key, false);
        } catch (Exception ex) {
            // Unlike the other getters, a failure here is printed before false is returned.
            ex.printStackTrace();
        }
        return value;
    }

    public static int getInt(String key) {
        int value = 0;
        // If the key holds another type, SharedPreferences throws ClassCastException, which is
        // swallowed, so 0 is returned for that case as well as for an absent key.
        try {
            value = BaseApplication.getInstance()
                    .getSharedPreferences(SHARED_NAME_INVEST, writable)
                    .getInt(key, 0);
        } catch (Exception ex) {
        }

        return value;
    }

    public static float getFloat(String key) {
        float value = 0;
        try {
            value = BaseApplication.getInstance()
                    .getSharedPreferences(SHARED_NAME_INVEST, writable)
                    .getFloat(key, 0);
        } catch (Exception ex) {
        }

        return value;
    }

    public static long getLong(String key) {
        long value = 0;
        try {
            value = BaseApplication.getInstance()
                    .getSharedPreferences(SHARED_NAME_INVEST, writable)
                    .getLong(key, 0);
        } catch (Exception ex) {
        }

        return value;
    }

    public static void setInt(String Key, int value) {
        SharedPreferences.Editor editor = BaseApplication.getInstance().getSharedPreferences(SHARED_NAME_INVEST, writable).edit();
        editor.putInt(Key, value).commit();
    }

    public static void setFloat(String Key, float value) {
        SharedPreferences.Editor editor = BaseApplication.getInstance()
                .getSharedPreferences(SHARED_NAME_INVEST, writable).edit();
        editor.putFloat(Key, value).commit();
    }

    public static void setLong(String Key, long value) {
        SharedPreferences.Editor editor = BaseApplication.getInstance()
                .getSharedPreferences(SHARED_NAME_INVEST, writable).edit();
        editor.putLong(Key, value).commit();
    }

    /**
     * Each setter opens its own editor and commits a single key, so writing several keys costs one
     * disk write each.
     */
    public static void setBoolean(String Key, boolean value) {
        SharedPreferences.Editor editor = BaseApplication.getInstance()
                .getSharedPreferences(SHARED_NAME_INVEST, writable).edit();
        editor.putBoolean(Key, value).commit();
    }
}
