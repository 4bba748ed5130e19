/*
 * Handles the user-info request. On success, the response data is cast to a String and passed to
 * LYUserCacheUtils.loginWithToken to store the user. On a failed response or a transport error,
 * the init callback, if one is set, receives a code and message.
 */
package calmevex.files;

import android.content.Context;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYUserCacheUtils;

/**
 * 获取用户信息请求的回调
 */
public final class UserCacheListener implements LYBaseRequest.RequestListener {
    public final Context context;

    public UserCacheListener(Context context) {
        this.context = context;
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onResponse(LYBaseResponse response) {
        if (response.isSuccess()) {
            // 成功后存储用户信息
            String userAllInfo = (String) response.getData();
            LYUserCacheUtils.loginWithToken(context, userAllInfo);
        } else {
            // 获取用户信息失败
            if (LYGameTaskManager.getInstance().getInitCallback() != null) {
                LYGameTaskManager.getInstance().getInitCallback().onError(response.getResultCode(), response.getMsg());
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // 请求失败
        if (LYGameTaskManager.getInstance().getInitCallback() != null) {
            // Transport failures use the fixed code 500 with the exception message.
            LYGameTaskManager.getInstance().getInitCallback().onError(500, e.getMessage());
        }
    }
}
