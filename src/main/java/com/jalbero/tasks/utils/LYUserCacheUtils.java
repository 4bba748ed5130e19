/*
 * Handles login and account state for the task SDK. It restores a session from the token stored
 * under "user_token", or registers through WechatLoginRequest, and after login it loads the
 * profile and refreshes task, sign-in, level and withdrawal data. In the WeChat flow,
 * wechatAuthLogin registers a receiver and sends an auth request. The receiver passes the returned
 * code to fetchWechatAccessToken, which exchanges it for profile fields stored on the instance.
 * updateWechatUserInfo then binds those fields to the current account, falling back on a 401 to
 * bindWechat, whose returned token goes to loginWithWechatCode. The instance methods report
 * through succeedListener, which must be set first.
 */
package com.jalbero.tasks.utils;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.jalbero.base.http.LYHttpUtils;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnResultCallback;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import calmevex.util.StringUtils;
import calmevex.files.EmptyRequestListener;
import calmevex.files.TaskRewardListener;
import calmevex.files.UserCacheListener;
import calmevex.request.BindWechatRequest;
import calmevex.request.GameSignTaskListRequest;
import calmevex.request.GameWithdrawalsListRequest;
import calmevex.request.SubmitDeviceRequest;
import calmevex.request.TaskListRequest;
import calmevex.request.UserInfoRequest;
import calmevex.request.WechatLoginRequest;
import calmevex.request.WithdrawalsListRequest;
import calmevex.response.UserInfoResponse2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户数据更新工具类
 * */
public class LYUserCacheUtils {

    /**
     * These four profile fields are written by fetchWechatAccessToken and read by
     * updateWechatUserInfo and bindWechat. nickName starts empty, while the others stay null until
     * a WeChat exchange has run.
     */
    public String nickName = "";
    public Context context;
    public String openId, unionId;
    public String avatarUrl;
    /**
     * Instance requests report their outcome here, and none of them checks it for null, so it must
     * be set before syncUserInfo, loginWithWechatCode, updateWechatUserInfo or bindWechat runs.
     */
    public OnSucceedListener succeedListener;
    /**
     * Created on first use by wechatAuthLogin and reused by later calls on the same instance.
     */
    public IWXAPI wxApi;

    public LYUserCacheUtils(Context context) {
        this.context = context;
    }

    /**
     * Every static request method below reads the token through this, so saving a new token
     * changes which account their later requests act on.
     */
    public static String getUserToken(Context context) {
        return LYConfigUtils.getString(context, "user_token");
    }

    public static void saveUserToken(Context context, String token) {
        LYConfigUtils.setString(context, "user_token", token);
    }

    /**
     * 自动登录
     * */
    public static void autoLogin(Context context) {
        // A stored token restores the session directly; otherwise a WechatLoginRequest with no
        // WeChat fields is sent, and UserCacheListener handles its result.
        if (!TextUtils.isEmpty(getUserToken(context))) {
            LYUserCacheUtils.loginWithToken(context, LYUserCacheUtils.getUserToken(context));
        } else {
            new WechatLoginRequest.Builder(context)
                    .build().request(new UserCacheListener(context));
        }
    }

    /**
     * 微信授权登录
     */
    public void wechatAuthLogin(OnSucceedListener succeedListener) {
        // Stored before the install check so that this early error, and every later step of the
        // auth flow, reports to the same listener.
        this.succeedListener = succeedListener;
        if (!LYPackageUtils.isInstall(context, "com.tencent.mm")) {
            succeedListener.onError("微信未安装");
            return;
        }
        // The API object is created and registered with the same app id only once per instance.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, LYGameTaskManager.getInstance().getWxAppId(), true);
            wxApi.registerApp(LYGameTaskManager.getInstance().getWxAppId());
        }
        // The receiver unregisters itself after its first broadcast, so each auth attempt has to
        // register it again here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("WX_ACCESS_TOKEN");
        // The export flag argument exists from API 33; RECEIVER_NOT_EXPORTED stops broadcasts from
        // other apps from delivering a code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(wxTokenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(wxTokenReceiver, filter);
        }
        // The snsapi_userinfo scope is what lets the later userinfo call return the nickname and
        // avatar.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ybkd_wechat_login";
        wxApi.sendReq(req);
    }

    /**
     * Reached from updateWechatUserInfo when binding returns 401. It logs in with the WeChat
     * profile, and the server's token is then used for a full login.
     */
    public final void bindWechat() {
        WechatLoginRequest.Builder builder = new WechatLoginRequest.Builder(context);
        builder.avatar = avatarUrl;
        builder.name = nickName;
        builder.openId = openId;
        builder.unionId = unionId;
        new WechatLoginRequest(builder.context, builder).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    // The cast assumes the response data is the session token string.
                    String token = (String) response.getData();
                    loginWithWechatCode(token);
                    // 发送登录成功的广播
                    StringUtils.sendBroadcast("LOGIN_SUCCEED", context);
                } else {
                    succeedListener.onError(response.getMsg());
                }
            }

            @Override
            public void onError(Exception exception) {
                // Transport failures are reported with an empty message.
                succeedListener.onError("");
            }
        });
    }

    /**
     * The code is exchanged only for the WX_ACCESS_TOKEN action. The receiver unregisters on any
     * delivery, so it handles at most one code per registration.
     */
    public BroadcastReceiver wxTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("WX_ACCESS_TOKEN".equals(intent.getAction())) {
                String code = intent.getStringExtra("code");
                fetchWechatAccessToken(code);
            }
            try {
                // Unregisters through the outer context, because that is the one used to register
                // the receiver, not the context passed to this callback.
                LYUserCacheUtils.this.context.unregisterReceiver(wxTokenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /** 获取微信用户信息 */
    public final void fetchWechatAccessToken(final String code) {
        // Makes two HTTP calls in the background callback: first the code is exchanged for
        // access_token, openid and unionid, then that token fetches the user profile. It returns
        // 200 only when both responses are non-empty and openid is present; otherwise it returns
        // 0, and onFinish uses that value to choose between binding and an error.
        LYRxJavaUtil.run(new LYRxJavaUtil.OnRxAndroidListener() {

            @Override
            public Object doInBackground() {
                try {
                    // 获取微信的Token
                    String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?" +
                                    "appid=%1$s&secret=%2$s&code=%3$s&grant_type=authorization_code",
                            LYGameTaskManager.getInstance().getWxAppId(), LYGameTaskManager.getInstance().getWxSecretId(), code);
                    // An empty response counts as failure and falls through to return 0.
                    String ret = LYHttpUtils.okHttpGet(url);
                    if (!TextUtils.isEmpty(ret)) {
                        JSONObject json = new JSONObject(ret);
                        String accessToken = json.optString("access_token");
                        openId = json.optString("openid");
                        unionId = json.optString("unionid");
                        // An empty openid means the exchange did not succeed, for example when an
                        // error body was returned, so the profile call is skipped.
                        if (!TextUtils.isEmpty(openId)) {
                            // 获取微信用户信息
                            url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%1$s&openid=%2$s",
                                    accessToken, openId);
                            ret = LYHttpUtils.okHttpGet(url);
                            if (!TextUtils.isEmpty(ret)) {
                                json = new JSONObject(ret);
                                // The profile response overwrites the ids from the first call.
                                // optString yields an empty string for any missing field.
                                openId = json.optString("openid");
                                unionId = json.optString("unionid");
                                nickName = json.optString("nickname");
                                avatarUrl = json.optString("headimgurl");
                                return 200;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            public void onError(Throwable e) {
                succeedListener.onError("微信授权失败");
            }

            @Override
            public void onFinish(Object o) {
                // Unboxes the Integer 200 or 0 returned by doInBackground.
                if ((int) o == 200) {
                    updateWechatUserInfo();
                } else {
                    succeedListener.onError("微信授权失败");
                }
            }
        });
    }

    /**
     * 获取提现任务进度状态
     */
    public static int getWithdrawTaskStatus() {
        // Returns 0 unless location is allowed, the user has withdrawn before or has a medal
        // containing "钻石", and task 39 exists and is unfinished. The result is then 2 when count <
        // 2, otherwise 1. With max 5: count 0 gives 2, count 3 gives 1, and count 5 gives 0.
        if(LYGameTaskManager.getInstance().getUserInfo().user_location_allowed){
            if(LYGameTaskManager.getInstance().getUserInfo().withdrawals_count != 0
                    || LYGameTaskManager.getInstance().getUserInfo().user_medal.contains("钻石")){
                LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(39);
                if(info != null && info.count < info.max){
                    if(info.count < 2){
                        return 2;
                    }else {
                        return 1;
                    }
                }else {
                    return 0;
                }
            }else {
                return 0;
            }
        }else {
            return 0;
        }
    }

    /**
     * 更新用户数据
     * */
    public void syncUserInfo() {
        // 更新任务列表
        TaskListRequest.Builder builder = new TaskListRequest.Builder(context);
        // Uses the stored token, so after loginWithWechatCode this is the token that was just
        // saved.
        builder.token = getUserToken(context);
        new TaskListRequest(builder.context, builder).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    // In the WeChat login path, the listener's success is signalled by this
                    // task-list response rather than by the profile request.
                    succeedListener.onSucceed();
                    // 上传设备信息
                    SubmitDeviceRequest.Builder deviceBuilder = new SubmitDeviceRequest.Builder(context);
                    deviceBuilder.token = LYGameTaskManager.getInstance().getUserInfo().token;
                    // A null listener means the device upload's result is ignored.
                    deviceBuilder.build().request(null);
                } else {
                    succeedListener.onError(response.getMsg());
                }
            }

            @Override
            public void onError(Exception exception) {
                succeedListener.onError("");
            }
        });
    }

    /**
     * Needed when syncUserInfo or loginWithWechatCode is called without first going through
     * wechatAuthLogin.
     */
    public void setSucceedListener(OnSucceedListener succeedListener) {
        this.succeedListener = succeedListener;
    }

    /**
     * 获取到token后，加载用户信息，再更新UI
     */
    public final void loginWithWechatCode(String token) {
        // Fetches the profile with the given token and makes it the current session. The steps
        // after that mirror loginWithToken, except the task list goes through syncUserInfo so the
        // result reaches succeedListener.
        UserInfoRequest.Builder build = new UserInfoRequest.Builder(context);
        build.token = token;
        build.build().request(new LYBaseRequest.RequestListener() {

            @Override
            public void onPretreatment(LYBaseResponse response) {}

            @Override
            public void onError(Exception exception) {
                succeedListener.onError("");
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    LYUserInfo userInfo = ((UserInfoResponse2) response).getData();
                    // This token is overwritten a few lines below by the parameter, so the new
                    // token is the one saved. Follow-up requests that read the stored token then
                    // use it.
                    userInfo.token = LYUserCacheUtils.getUserToken(context);
                    if (TextUtils.isEmpty(userInfo.user_name)) {
                        // Gives a fallback display name, e.g. user_code 1234 becomes "游客_1234".
                        userInfo.user_name = "游客_" + userInfo.user_code;
                    }
                    userInfo.isLogin = true;
                    userInfo.isLogout = false;
                    userInfo.token = token ;
                    LYGameTaskManager.getInstance().setUserInfo2(userInfo);
                    saveUserToken(context, userInfo.token);
                    StringUtils.sendBroadcast("UPDATE_USER_UI", context);
                    // Announces LOGIN_SUCCEED a second time, this time through
                    // Context.sendBroadcast directly.
                    context.sendBroadcast(new Intent("LOGIN_SUCCEED"));
                    // 更新首页任务中心的任务信息
                    LYGameTaskManager.getInstance().loadMainTaskInfo(context, null);
                    syncUserInfo();
                    // 加载签到数据
                    new GameSignTaskListRequest.Default(context).copy().request(new EmptyRequestListener());
                    // 更新用户等级
                    updateUserLevel(context);
                    syncLoginState(context);
                    // 更新现金中心任务信息
                    LYGameTaskManager.getInstance().loadVipTaskInfo(context, null);
                    // The init callback is optional, so it is only notified when one is
                    // registered.
                    if (LYGameTaskManager.getInstance().getInitCallback() != null) {
                        LYGameTaskManager.getInstance().getInitCallback().onUserDataUpdate(userInfo);
                    }
                } else {
                    succeedListener.onError(response.getMsg());
                }
            }
        });
    }

    /**
     * 更新用户信息，发送授权成功的消息
     */
    public final void updateWechatUserInfo() {
        // Binds the fetched WeChat identity and profile to the account whose token is currently
        // held in memory.
        BindWechatRequest.Default builder = new BindWechatRequest.Default(context);
        builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
        builder.avatar = avatarUrl;
        builder.openId = openId;
        builder.unionId = unionId;
        builder.userName = nickName;
        new BindWechatRequest(builder.context, builder).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
                // On a successful bind, the cached user gets the WeChat avatar, ids and nickname
                // in place of the previous values.
                if (response.isSuccess()) {
                    LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
                    userInfo.avatar = avatarUrl;
                    userInfo.unionid = unionId;
                    userInfo.openid = openId;
                    userInfo.user_name = nickName;
                    LYGameTaskManager.getInstance().setUserInfo2(userInfo);
                }
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    StringUtils.sendBroadcast("UPDATE_USER_UI", context);
                    StringUtils.sendBroadcast("UPDATE_TASK_COUNT", context);
                    // 授权成功
                    succeedListener.onSucceed();
                    // 上传设备信息
                    SubmitDeviceRequest.Builder deviceBuilder = new SubmitDeviceRequest.Builder(context);
                    deviceBuilder.token = LYGameTaskManager.getInstance().getUserInfo().token;
                    deviceBuilder.build().request(null);
                } else if (response.getResultCode() == 401) {
                    bindWechat();
                } else {
                    succeedListener.onError(response.getMsg());
                }
            }

            @Override
            public void onError(Exception exception) {
                succeedListener.onError("");
            }
        });
    }

    /**
     * 请求用户等级
     */
    public static void updateUserLevel(final Context context) {
        // Sends the level request with the stored token. ACTION_UPDATE_USER_LEVEL is broadcast on
        // any response, successful or not, and errors are ignored.
        GameWithdrawalsListRequest.Builder builder = new GameWithdrawalsListRequest.Builder(context);
        builder.token = getUserToken(context);
        new GameWithdrawalsListRequest(builder.context, builder).request(new LYBaseRequest.RequestListener() {

            @Override
            public void onPretreatment(LYBaseResponse response) {

            }

            @Override
            public void onResponse(LYBaseResponse response) {
                // 更新用户等级后，刷新页面
                StringUtils.sendBroadcast("ACTION_UPDATE_USER_LEVEL", context);
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }

    /**
     * Sends the withdrawals-list request with the stored token; its listener ignores every
     * outcome.
     */
    public static void syncLoginState(Context context) {
        WithdrawalsListRequest.Default builder = new WithdrawalsListRequest.Default(context);
        builder.token = getUserToken(context);
        new WithdrawalsListRequest(builder.context, builder)
                .request(new LYBaseRequest.RequestListener() {

                    @Override
                    public void onPretreatment(LYBaseResponse response) {

                    }

                    @Override
                    public void onResponse(LYBaseResponse response) {

                    }

                    @Override
                    public void onError(Exception exception) {

                    }
                });
    }


    /**
     * 使用token登录
     * */
    public static void loginWithToken(Context context, String token) {
        // Has no instance, so it reports through the manager's init callback instead of
        // succeedListener: error code 500 on exceptions and the server's result code on failure.
        UserInfoRequest.Builder build = new UserInfoRequest.Builder(context);
        build.token = token;
        build.build().request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onError(Exception exception) {
                if (LYGameTaskManager.getInstance().getInitCallback() != null) {
                    LYGameTaskManager.getInstance().getInitCallback().onError(500, exception.getMessage());
                }
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    LYUserInfo userInfo = ((UserInfoResponse2) response).getData();
                    // As in loginWithWechatCode, this is replaced by the token parameter before it
                    // is saved.
                    userInfo.token = LYUserCacheUtils.getUserToken(context);
                    if (TextUtils.isEmpty(userInfo.user_name)) {
                        userInfo.user_name = "游客_" + userInfo.user_code;
                    }
                    userInfo.isLogin = true;
                    userInfo.isLogout = false;
                    userInfo.token = token;
                    LYGameTaskManager.getInstance().setUserInfo2(userInfo);
                    saveUserToken(context, userInfo.token);
                    StringUtils.sendBroadcast("UPDATE_USER_UI", context);
                    context.sendBroadcast(new Intent("LOGIN_SUCCEED"));
                    // 更新首页任务中心的任务信息
                    LYGameTaskManager.getInstance().loadMainTaskInfo(context, null);
                    // 加载首页的任务信息
                    TaskListRequest.Builder taskBuilder = new TaskListRequest.Builder(context);
                    taskBuilder.token = LYUserCacheUtils.getUserToken(context);
                    new TaskListRequest(taskBuilder.context, taskBuilder)
                            .request(new TaskRewardListener(context));
                    // 加载签到数据
                    new GameSignTaskListRequest.Default(context).copy().request(new EmptyRequestListener());
                    // 更新用户等级
                    updateUserLevel(context);
                    syncLoginState(context);
                    // 更新现金中心任务信息
                    LYGameTaskManager.getInstance().loadVipTaskInfo(context, null);
                    if (LYGameTaskManager.getInstance().getInitCallback() != null) {
                        LYGameTaskManager.getInstance().getInitCallback().onUserDataUpdate(userInfo);
                    }
                } else {
                    if (LYGameTaskManager.getInstance().getInitCallback() != null) {
                        LYGameTaskManager.getInstance().getInitCallback().onError(response.getResultCode(), response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 先请求用户信息，再根据情况处理
     */
    public static void loginWithProgress(Context context, OnResultCallback callback) {
        // The dialog is shown before the request and dismissed first in both callbacks, so it
        // closes whatever the outcome.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("提交中，请稍候");
        progressDialog.show();
        UserInfoRequest.Builder build = new UserInfoRequest.Builder(context);
        build.token = getUserToken(context);
        build.build().request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onError(Exception exception) {
                progressDialog.dismiss();
                callback.onError("网络异常，请重试");
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                progressDialog.dismiss();
                if (response.isSuccess()) {
                    LYUserInfo userInfo = ((UserInfoResponse2) response).getData();
                    userInfo.token = LYUserCacheUtils.getUserToken(context);
                    if (TextUtils.isEmpty(userInfo.user_name)) {
                        userInfo.user_name = "游客_" + userInfo.user_code;
                    }
                    userInfo.isLogin = true;
                    userInfo.isLogout = false;
                    // Both assignments use the stored token, so saveUserToken writes back the same
                    // value.
                    userInfo.token = getUserToken(context);
                    LYGameTaskManager.getInstance().setUserInfo2(userInfo);
                    saveUserToken(context, userInfo.token);
                    StringUtils.sendBroadcast("UPDATE_USER_UI", context);
                    StringUtils.sendBroadcast("LOGIN_SUCCEED", context);
                    // Result 2 only when force_active is 1 and no unused extra withdrawal is left;
                    // otherwise 0. For example, force_active 1 with extra_withdrawals 1 and unused
                    // gives 0, while extra_withdrawals 0 gives 2.
                    if (userInfo.force_active == 1) {
                        if (userInfo.extra_withdrawals > 0 && !userInfo.extra_withdrawals_used) {
                            callback.onResult(0);
                        } else {
                            callback.onResult(2);
                        }
                    } else {
                        callback.onResult(0);
                    }
                } else {
                    // A server-side failure gets the same message as a network error.
                    callback.onError("网络异常，请重试");
                }
            }
        });
    }
}
