/*
 * Holds the callback name for online and Cocos user info updates.
 */
package org.cocos2dx.javascript.utils;

public class SunConfig {
    /**
     * 用户在线信息更新 cocos用户信息更新 回调函数
     */
    public static final String USER_CONFIG = "cocos_user_update_call";
}
