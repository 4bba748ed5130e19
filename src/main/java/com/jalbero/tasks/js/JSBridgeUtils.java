/*
 * Bridges a WebView page and native code in both directions. parseJson takes a JSON message of the
 * form {"method": ..., "args": {...}}, dispatches on method to show a tips dialog, play a reward
 * video, or change the shared user coin counts, and most branches answer the page by passing a
 * result to callJS under the callBack name given in args. callJS runs a named page function with
 * one string argument. The reward-video branch keeps its state in the static fields complete and
 * lyRewardVideoView, so concurrent video requests share them.
 */
package com.jalbero.tasks.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.dialog.LYTipsDialog;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.util.StringUtils;
import calmevex.dialog.RewardDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSBridgeUtils {
    public static final String TAG = "JSBridgeUtils";

    /**
     * Reset to false in onAdShow and set true in onVideoComplete, then read in onAdClose, so the
     * page sees {"complete":true} only if the video finished after the most recent show.
     */
    public static boolean complete = false;

    /**
     * Held statically so the listener's onAdLoadSucceed can reach the view it belongs to; each
     * showRewardVideo request replaces it.
     */
    public static LYRewardVideoView lyRewardVideoView;

    public static void callJS(final WebView webView, String callBack, String arg) {

        // Builds a javascript: URL calling callBack with arg wrapped in single quotes; a null or
        // empty arg becomes ''. Example: callBack "done", arg {"complete":true} gives
        // javascript:done('{"complete":true}').
        String url = StringUtils.concat5("javascript:", callBack, "('", (TextUtils.isEmpty(arg) ? "" : arg), "')");

        //4.4(API 19)以上支持evaluateJavascript方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and above the script is evaluated directly and its return value is only
            // logged; older versions fall back to loading the javascript: URL.
            webView.evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LYLog.d(TAG,"onReceiveValue value=" + value);
                }
            });
        } else {
            webView.loadUrl(url);
        }

    }

    //js调用了java方法

    public static void parseJson(final Activity activity, final WebView webView, String json) {

        try {

            // Malformed JSON throws here and is caught below, where it is printed and otherwise
            // ignored; an unrecognised method matches no branch and does nothing.
            JSONObject js = new JSONObject(json);
            String method = js.optString("method");

            if ("tips".equals(method)) {

                JSONObject args = js.optJSONObject("args");

                String title = args.optString("title");
                String msg = args.optString("msg");
                final String callBack = args.optString("callBack");

                //弹出提示框
                LYTipsDialog lyTipsDialog = new LYTipsDialog(activity, new LYTipsDialog.OnButtonClickListener() {
                    @Override
                    public void onLeftButtonClick() {

                    }

                    @Override
                    public void onRightButtonClick() {
                        //回调
                        if (!TextUtils.isEmpty(callBack)) {
                            // Only the right (confirm) button answers the page, with a fixed
                            // confirmation string; the left button does nothing.
                            callJS(webView, callBack, "点了确定");
                        }
                    }
                });

                // An empty title or message leaves the dialog's own default text in place.
                if (!TextUtils.isEmpty(title)) {
                    lyTipsDialog.setTitle(title);
                }

                if (!TextUtils.isEmpty(msg)) {
                    lyTipsDialog.setMessage(msg);
                }

                lyTipsDialog.show();

            } else if ("showRewardVideo".equals(method)) {

                JSONObject args = js.optJSONObject("args");
                final String callBack = args.optString("callBack");
                //观看激励视频
                lyRewardVideoView = new LYRewardVideoView(activity, AdSlotConfig.getAdId(activity,"reward_video"), new LYRewardVideoView.OnRewardVideoListener() {
                    @Override
                    public void onAdLoadFail(int code, String message) {
                        // Code 10086 shows the ad's own message; any other failure shows a generic
                        // "ad is preparing, please retry later" toast.
                        if (code == 10086) {
                            LYToastUtils.show(activity, message);
                        } else {
                            LYToastUtils.show(activity, "广告正在准备中，请稍候重试");
                        }
                    }

                    @Override
                    public void onAdShow() {
                        complete = false;
                        LYEventCommit.commitEvent(activity, LYEventCommit.event_reward_video_play);

                    }

                    @Override
                    public void onAdClose() {
                        //回调
                        if (!TextUtils.isEmpty(callBack)) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                // The page receives a JSON string, passed through callJS as its
                                // quoted argument.
                                jsonObject.put("complete", complete);
                                callJS(webView, callBack, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Playback starts as soon as loading succeeds, through the static field
                    // assigned just before loading began.
                    @Override
                    public void onAdLoadSucceed() {
                        //广告加载成功 播放视频
                        lyRewardVideoView.showVideo();
                    }

                    @Override
                    public void onVideoComplete() {
                        complete = true;
                        LYEventCommit.commitEvent(activity, LYEventCommit.event_reward_video_complete);

                    }

                    @Override
                    public void onAdClick() {
                        LYEventCommit.commitEvent(activity, LYEventCommit.event_reward_video_click);
                    }
                });
                // Loading is started only after the static field holds this view, so
                // onAdLoadSucceed can call showVideo on it.
                lyRewardVideoView.loadRewardVideoAd(true, false);
            } else if ("updateCoin".equals(method)) {

                JSONObject args = js.optJSONObject("args");
                // Each key overwrites its value only when present; a missing key keeps the
                // previous value, and the UPDATE_COIN broadcast is sent either way.
                if (args.has("coin")) {
                    //更新金币
                    LYGameTaskManager.getInstance().getUserInfo().coin = args.optInt("coin");
                }
                if (args.has("todayCoin")) {
                    //今日金币
                    LYGameTaskManager.getInstance().getUserInfo().todayCoin = args.optInt("todayCoin");
                }
                //发送广播 更新金币
                activity.sendBroadcast(new Intent("UPDATE_COIN"));

            } else if ("addCoin".equals(method)) {

                JSONObject args = js.optJSONObject("args");
                int coin = args.optInt("coin");
                int reward = args.optInt("reward");
                args.optInt("type");
                // coin is an absolute total that replaces the stored one (0 if absent), while
                // reward is added to todayCoin, e.g. todayCoin 50 with reward 20 becomes 70.
                LYGameTaskManager.getInstance().getUserInfo().coin = coin;
                LYGameTaskManager.getInstance().getUserInfo().todayCoin += reward;
                activity.sendBroadcast(new Intent("UPDATE_COIN"));
                //领取奖励
                RewardDialogHelper.showReward(activity, reward);
                //回调
                String callBack = args.optString("callBack");
                if (!TextUtils.isEmpty(callBack)) {
                    callJS(webView, callBack, "金币已增加");
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
