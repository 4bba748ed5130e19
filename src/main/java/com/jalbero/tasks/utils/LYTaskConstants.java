/*
 * Holds string keys used across the task module, each value identical to its constant's name, so
 * code that matches on these strings must use exactly these values.
 */
package com.jalbero.tasks.utils;

public class LYTaskConstants {
    
    /**
     * 网络时间
     */
    public static final String ACTION_UPDATE_WEB_TIME = "ACTION_UPDATE_WEB_TIME";

    /**
     * 微信获取accesstoken
     */
    public static final String WX_ACCESS_TOKEN = "WX_ACCESS_TOKEN";
    
    /**
     * SHARE_SUCCEED and SHARE_FAIL are separate keys for the two share outcomes.
     */
    public static final String SHARE_SUCCEED = "SHARE_SUCCEED";

    public static final String SHARE_FAIL = "SHARE_FAIL";
    
    public static final String LOGIN_SUCCEED = "LOGIN_SUCCEED";
    
    public static final String UPDATE_USER_UI = "UPDATE_USER_UI";

    public static final String ACTION_UPDATE_CLEAN_SIZE = "ACTION_UPDATE_CLEAN_SIZE";

    public static final String ACTION_UPDATE_SIGN_DAY_LIST = "ACTION_UPDATE_SIGN_DAY_LIST";

    public static final String UPDATE_COIN = "UPDATE_COIN";

    /**
     * UPDATE_TASK_COUNT and UPDATE_TASK_CHANGED are distinct keys, so matching one does not match
     * the other.
     */
    public static final String UPDATE_TASK_COUNT = "UPDATE_TASK_COUNT";

    public static final String UPDATE_TASK_CHANGED = "UPDATE_TASK_CHANGED";

    /**
     * 刷新用户等级
     */
    public static final String ACTION_UPDATE_USER_LEVEL = "ACTION_UPDATE_USER_LEVEL";


    /**
     * 刷新开关
     */
    public static final String ACTION_UPDATE_SWITCH_STATUS = "ACTION_UPDATE_SWITCH_STATUS";
}
