/*
 * Moves requests from the game onto the Android main thread. invoke and updateUserIndo put the
 * type into arg1 and a JSON string into obj. mHandler then builds the matching handler through
 * CCInvokingFactory and runs it there, so handlers can show toasts, dialogs and ads whatever
 * thread called them.
 */
package org.cocos2dx.javascript.invoke.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;

/**
 * Cocos 桥
 */
public class CCInvoked {

    public static String TAG = "CCInvoked";

    public static String UPDATE_USER = "cocos_user_update_call";

    public static boolean isRunning = false;

    /**
     * 创建 Handler，处理游戏内进来的请求
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            try {
                // msg.obj must be non-null, since toString is called on it.
                CCInvokingFactory.getInvoke(msg.arg1, msg.obj.toString()).invoke();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 游戏内调用
     *
     * @param type 调用类型
     * @param s    带参数调用
     */
    public static void invoke(int type, String s) {

        Message message = Message.obtain();
        message.arg1 = type;
        message.obj = s;

        mHandler.sendMessage(message);
    }

    /**
     * 更新用户信息回调
     */
    public static void updateUserIndo(String userInfo) {

        Message message = Message.obtain();
        message.arg1 = 20002;
        // userInfo is inserted without quotes, so it must itself be a JSON value. For example,
        // "\"cb\"" becomes {"eval":"cb"}.
        message.obj = "{\"eval\":" + userInfo + "}";

        mHandler.sendMessage(message);
    }
}
