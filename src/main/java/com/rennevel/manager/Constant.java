/*
 * Shared int codes and string keys used across the app. Several codes share one value, so they
 * can't be told apart when mixed in one switch or result check.
 */
package com.rennevel.manager;

public class Constant {
    /**
     * ONE, RESULT_CODE and LOGIN_NO are all 1. TWO, LOGIN_OK and DATA_NULL are all 2. THREE,
     * SHOW_PHOTO and LOGIN_OK_1 are all 3.
     */
    public final static int ONE=1;
    public final static int TWO=2;
    public final static int THREE=3;
    /**
     * ErrorOne and NONE both equal -1.
     */
    public final static int ErrorOne=-1;
    public static final int NONE=-1;
    public static final int ERROR=-9999;
    public final static int LOGIN_OK=2;
    public static final int RESULT_CODE = 1;
    public final static int SINGLEPAGE_LENGTH=18;
    public static final String ACTION_CHANGE_BOTTOM_TAB = "action_change_bottom_tab";
    public static final String BOTTOM_TAB_INDEX = "bottom_tab_index";
    /**
     * Photo codes 3 to 7 and user info codes 8 and 9 overlap the login codes; UP_PHOTO_SUCCES and
     * LOGIN_OK_2 are both 4.
     */
    public static final int UP_PHOTO_SUCCES = 4;
    public static final int SHOW_PHOTO = 3;
    public static final int UN_PHOTO_TYPE = 5;
    public static final int UP_PHOTO_FAIL = 6;
    public static final int UP_PHOTO_LOADING = 7;
    public static final int GET_USER_INFO_FAIL = 9;
    public static final int GET_USER_INFO_SUCCESS = 8;
    public static final String USER_INFO = "user_info";
    public static final String VALUE = "value";
    public static final String KEY = "key";
    public static final String OPT = "opt";
    public static final String ACTION_REFRESH_TRANS_LIST = "com.haoyidai.refresh_trans_list";
    public static final String ACTION_REFRESH_INDEX = "com.haoyidai.refresh_index";
    public static final int LOGIN_NO = 1;
    public static final int LOGIN_OK_1 = 3;
    public static final int LOGIN_OK_2 = 4;
    public static final String USER_LIST = "user_list";
    /**
     * FAIL_NO_NET through SUCCESS run from 1000 to 1004, clear of the small codes above.
     */
    public static final int FAIL_NO_NET = 1000;
    public static final int FAIL_SERVER_ERROR = 1001;
    public static final int FAIL_CODE_ERROR = 1002;
    public static final int LOADING = 1003;
    public static final int SUCCESS = 1004;
    public static final int DATA_NULL = 2;

    /**
     * Request codes run from 170 to 173, and ReqUndefined below sits at 0x1000 (4096), outside
     * that range.
     */
    public static final int ReqRegister = 171;

    public static final int ReqBid = 170;

    public static final int ReqChooseBank = 172;

    public static final int ReqRepay = 173;
    public static final String RECEIVER = "receiverName";
    public static final String KEY_IS_RECHANGE = "isRechange";
    public static final int ReqUndefined = 0x1000;
    /**
     * As a static final boolean it is inlined at compile time, so callers must be rebuilt when it
     * changes.
     */
    public static final boolean ENABLE_APPLY = false;
}
