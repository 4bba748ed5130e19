/*
 * Static helpers that send the SDK's coin, withdrawal, achievement sign-in and task requests and
 * pass their outcomes to callers. Each network helper fills a defaults holder with the token from
 * the user info cached in LYGameTaskManager, copies it into the request that is sent, and listens
 * with a RequestListener. Success goes to onResult or onLoadSucceed, a server failure passes on
 * its result code and message, and an exception is reported as code 500. Withdrawals and sign-in
 * also write new balances back into the cached user info and broadcast UPDATE_COIN. commitTask
 * routes by enum ordinal to a verified commit, a progress submit or a reward claim.
 */
package com.jalbero.tasks2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.model.LYWithdrawalsInfo;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.web.request.LYWithdrawalsRecordRequest;
import com.jalbero.tasks2.impl.OnCoinCallback;
import com.jalbero.tasks2.model.AchievementSignInfo;
import com.jalbero.tasks2.model.CoinWithdrawalsItem;
import com.jalbero.tasks2.model.SilverCoinWithdrawalsItem;
import com.jalbero.tasks2.util.NewCommitUtils;

import calmevex.commit.TaskCompleteRequestListener;
import calmevex.commit.TaskCountRequestListener;
import calmevex.commit.VerifyCallback;
import calmevex.dialog.CaptchaDialog;
import calmevex.dialog.NewUserRedPacketDialog;
import calmevex.files.CheatChecker;
import calmevex.newuser.NewUserRewardRunnable;
import calmevex.request.GetTaskRewardRequest;
import calmevex.request.SubmitTaskRequest;
import calmevex.request2.AchievementSignListRequest;
import calmevex.request2.AchievementSignListResponse;
import calmevex.request2.AchievementSignSubmitRequest;
import calmevex.request2.CoinSubmitResponse;
import calmevex.request2.CoinWithdrawalsListRequest;
import calmevex.request2.CoinWithdrawalsListResponse;
import calmevex.request2.CoinWithdrawalsRequest;
import calmevex.request2.CoinWithdrawalsResponse;
import calmevex.request2.SilverCoinWithdrawalsListRequest;
import calmevex.request2.SilverCoinWithdrawalsListResponse;
import calmevex.request2.SilverCoinWithdrawalsRequest;
import calmevex.request2.SilverCoinWithdrawalsResponse;
import calmevex.response.WithdrawalsListResponse;
import calmevex.util.StringUtils;

/**
 * Static entry points for committing tasks, withdrawals and achievement sign-in.
 */
public class NewTaskUtils {

    public NewTaskUtils() {
    }

    /**
     * Submits a silver coin withdrawal and updates the cached user info.
     */
    public static void silverCoinWithdrawals(Context context, SilverCoinWithdrawalsItem item, final OnCoinCallback callback) {
        // Build the request from the item's withdrawal id
        SilverCoinWithdrawalsRequest.DefaultRequest defaultRequest = new SilverCoinWithdrawalsRequest.DefaultRequest(context);
        // Unlike the list helpers, there is no null check on getInstance here, so the manager and
        // its user info must already exist.
        defaultRequest.token = LYGameTaskManager.getInstance().getUserInfo().token;
        defaultRequest.withdrawalsId = item.withdrawals_id;
        // The defaults holder only carries fields; the request actually sent is built from it by
        // the copying constructor, using the holder's context.
        SilverCoinWithdrawalsRequest request = new SilverCoinWithdrawalsRequest(defaultRequest.context, defaultRequest);
        request.request(new LYBaseRequest.RequestListener() {

            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                //Localized cache coins fill back the data
                if (response.isSuccess()) {
                    SilverCoinWithdrawalsResponse response1 = (SilverCoinWithdrawalsResponse) response;
                    LYUserInfo lyUserInfo = LYGameTaskManager.getInstance().getUserInfo();
                    // The balance is replaced with the server's figure, while the counters move by
                    // one locally: a user at count 2 and limit 3 ends at count 3 and limit 2.
                    lyUserInfo.silver_coin = response1.silverCoin;
                    lyUserInfo.isWithdrawals = true;
                    lyUserInfo.withdrawals_count++;
                    lyUserInfo.withdrawals_limit--;
                    // Marked as used whenever any extra withdrawals exist, without decreasing
                    // extra_withdrawals itself.
                    if(lyUserInfo.extra_withdrawals>0){
                        lyUserInfo.extra_withdrawals_used = true;
                    }
                    // An empty segment in the response keeps the segment already cached.
                    if (!TextUtils.isEmpty(response1.customGmUserSegment)) {
                        lyUserInfo.custom_gm_user_segment = response1.customGmUserSegment;
                    }
                    // Stored back through setUserInfo2 before UPDATE_COIN is broadcast and before
                    // the caller is told.
                    LYGameTaskManager.getInstance().setUserInfo2(lyUserInfo);
                    StringUtils.sendBroadcast("UPDATE_COIN",context);
                    if (callback != null) {
                        // In these helpers the first onResult argument carries gold coin and the
                        // second silver coin, so gold is 0 here and silver is the new silver
                        // balance.
                        callback.onResult(0, response1.silverCoin);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getResultCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                // A null exception is dropped, so the callback then gets neither a result nor an
                // error.
                if (callback != null && ex != null) {
                    callback.onError(500, ex.getMessage());
                }
            }
        });
    }

    /**
     * Obtain silver coin withdrawal list
     */
    public static void getSilverCoinWithdrawalsList(Context context, final SilverCoinWithdrawalsItem.OnCallBack callBack) {
        // Without a manager there is no token to send, so the call fails at once with code 400 and
        // no request goes out.
        if (LYGameTaskManager.getInstance() == null) {
            if (callBack != null) {
                callBack.onLoadFail(400, "SDK 初始化异常");
            }
            return;
        }
        SilverCoinWithdrawalsListRequest.SilverCoinWithdrawalsListDefault defaultRequest = new SilverCoinWithdrawalsListRequest.SilverCoinWithdrawalsListDefault(context);
        defaultRequest.token = LYGameTaskManager.getInstance().getUserInfo().token;
        SilverCoinWithdrawalsListRequest request = new SilverCoinWithdrawalsListRequest(defaultRequest.context, defaultRequest);
        request.request(new LYBaseRequest.RequestListener() {

            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    SilverCoinWithdrawalsListResponse listResponse = (SilverCoinWithdrawalsListResponse) response;
                    if (callBack != null) {
                        callBack.onLoadSucceed(listResponse.getListData());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onLoadFail(response.getResultCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                if (callBack != null && ex != null) {
                    callBack.onLoadFail(500, ex.getMessage());
                }
            }
        });
    }

    /**
     * 提交提现
     */
    public static void coinWithdrawals(Context context, CoinWithdrawalsItem item, final OnCoinCallback callback) {
        // Same two-step build as the silver path, and the manager is again assumed to be
        // initialized.
        CoinWithdrawalsRequest.CoinWithdrawalsDefault defaultRequest = new CoinWithdrawalsRequest.CoinWithdrawalsDefault(context);
        defaultRequest.token = LYGameTaskManager.getInstance().getUserInfo().token;
        defaultRequest.withdrawalsId = item.withdrawals_id;
        CoinWithdrawalsRequest request = new CoinWithdrawalsRequest(defaultRequest.context, defaultRequest);
        request.request(new LYBaseRequest.RequestListener() {

            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                //Localized cache coins fill back the data
                if (response.isSuccess()) {
                    CoinWithdrawalsResponse coinWithdrawalsResponse = (CoinWithdrawalsResponse) response;
                    LYUserInfo lyUserInfo = LYGameTaskManager.getInstance().getUserInfo();
                    // Mirrors the silver path, except that the gold coin balance is replaced and
                    // the segment comes from userSegment.
                    lyUserInfo.coin = coinWithdrawalsResponse.coin;
                    lyUserInfo.isWithdrawals = true;
                    lyUserInfo.withdrawals_count++;
                    lyUserInfo.withdrawals_limit--;
                    if (lyUserInfo.extra_withdrawals > 0) {
                        lyUserInfo.extra_withdrawals_used = true;
                    }
                    if (!TextUtils.isEmpty(coinWithdrawalsResponse.userSegment)) {
                        lyUserInfo.custom_gm_user_segment = coinWithdrawalsResponse.userSegment;
                    }
                    LYGameTaskManager.getInstance().setUserInfo2(lyUserInfo);
                    StringUtils.sendBroadcast("UPDATE_COIN", context);
                    if (callback != null) {
                        // The new gold balance goes in the first argument and 0 in the silver
                        // slot, the reverse of silverCoinWithdrawals.
                        callback.onResult(coinWithdrawalsResponse.coin, 0);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getResultCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                if (callback != null && ex != null) {
                    callback.onError(500, ex.getMessage());
                }
            }
        });
    }

    /**
     *Obtain cash withdrawal list
     */
    public static void getCoinWithdrawalsList(Context context, final CoinWithdrawalsItem.OnCallBack callBack) {
        // Same 400 guard, token-only request and callback mapping as getSilverCoinWithdrawalsList,
        // but for the gold coin list.
        if (LYGameTaskManager.getInstance() == null) {
            if (callBack != null) {
                callBack.onLoadFail(400, "SDK 初始化异常");
            }
            return;
        }
        CoinWithdrawalsListRequest.CoinWithdrawalsListDefault defaultRequest = new CoinWithdrawalsListRequest.CoinWithdrawalsListDefault(context);
        defaultRequest.token = LYGameTaskManager.getInstance().getUserInfo().token;
        CoinWithdrawalsListRequest request = new CoinWithdrawalsListRequest(defaultRequest.context, defaultRequest);
        request.request(new LYBaseRequest.RequestListener() {

            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    CoinWithdrawalsListResponse listResponse = (CoinWithdrawalsListResponse) response;
                    if (callBack != null) {
                        callBack.onLoadSucceed(listResponse.getListData());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onLoadFail(response.getResultCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                if (callBack != null && ex != null) {
                    callBack.onLoadFail(500, ex.getMessage());
                }
            }
        });
    }

    /**
     * 成就签到列表
     */
    public static void getAchievementSignInfo(Context context, final AchievementSignInfo.OnCallBack callBack) {
        // Same guard and callback mapping as the withdrawal lists; the success payload comes from
        // getData rather than getListData.
        if (LYGameTaskManager.getInstance() == null) {
            if (callBack != null) {
                callBack.onLoadFail(400, "SDK 初始化异常");
            }
            return;
        }
        AchievementSignListRequest.AchievementSignListDefault defaultRequest = new AchievementSignListRequest.AchievementSignListDefault(context);
        defaultRequest.token = LYGameTaskManager.getInstance().getUserInfo().token;
        AchievementSignListRequest request = new AchievementSignListRequest(defaultRequest.context, defaultRequest);
        request.request(new LYBaseRequest.RequestListener() {

            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    AchievementSignListResponse listResponse = (AchievementSignListResponse) response;
                    if (callBack != null) {
                        callBack.onLoadSucceed(listResponse.getData());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onLoadFail(response.getResultCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                if (callBack != null && ex != null) {
                    callBack.onLoadFail(500, ex.getMessage());
                }
            }
        });

    }

    /**
     * 提交成就签到数据
     *
     * @param achievementSignId 成就签到任务Id
     */
    public static void submitAchievementSign(Context context, int achievementSignId, final OnCoinCallback callback) {
        // Same initialization guard, reported through the callback's onError.
        if (LYGameTaskManager.getInstance() == null) {
            if (callback != null) {
                callback.onError(400, "SDK 初始化异常");
            }
            return;
        }
        AchievementSignSubmitRequest.AchievementSignSubmitDefault defaultRequest =
                new AchievementSignSubmitRequest.AchievementSignSubmitDefault(context);
        defaultRequest.token = LYGameTaskManager.getInstance().getUserInfo().token;
        // The id selects which sign-in entry the submit applies to.
        defaultRequest.achievementSignId = achievementSignId;

        AchievementSignSubmitRequest request = new AchievementSignSubmitRequest(defaultRequest.context, defaultRequest);
        request.request(new LYBaseRequest.RequestListener() {

            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    CoinSubmitResponse coinSubmitResponse = (CoinSubmitResponse) response;
                    //刷新缓存的金币
                    LYGameTaskManager.getInstance().getUserInfo().coin = coinSubmitResponse.coin;
                    StringUtils.sendBroadcast("UPDATE_COIN",context);
                    if (callback != null) {
                        // Reports the reward from this submit, not the new balance, in the first
                        // argument.
                        callback.onResult(coinSubmitResponse.reward, 0);
                    }
                    // The segment goes straight to the ad manager, and only when both a segment
                    // and an ad manager exist; this runs after the callback has returned.
                    if (!TextUtils.isEmpty(coinSubmitResponse.userSegment) && LYAdManagerFactory.getLYAdManager() != null) {
                        LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(coinSubmitResponse.userSegment);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getResultCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                if (callback != null && ex != null) {
                    callback.onError(500, ex.getMessage());
                }
            }
        });
    }

    /**
     * Fetches page iPage of withdrawal records with iSize entries per page; both values are signed
     * into the request by LYWithdrawalsRecordRequest.fillParams.
     */
    public static void getWithdrawalsRecordList(Context mContext, final int iPage, final int iSize, final LYWithdrawalsInfo.OnCallBack callBack) {
        if (LYGameTaskManager.getInstance() == null) {
            if (callBack != null) {
                callBack.onLoadFail(400, "SDK 初始化异常");
            }
            return;
        }
        LYWithdrawalsRecordRequest.Basic basic = new LYWithdrawalsRecordRequest.Basic(mContext);
        basic.token = LYGameTaskManager.getInstance().getUserInfo().token;
        basic.page = iPage;
        basic.size = iSize;
        // The request sent is a fresh LYWithdrawalsRecordRequest copied from the Basic holder,
        // using the holder's context.
        LYWithdrawalsRecordRequest lyWithdrawalsListRequest = new LYWithdrawalsRecordRequest(basic.mContext, basic);
        lyWithdrawalsListRequest.request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    calmevex.response.WithdrawalsListResponse listResponse = (calmevex.response.WithdrawalsListResponse) response;
                    if (callBack != null) {
                        callBack.onLoadSucceed(listResponse.getListData());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onLoadFail(response.getResultCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                if (callBack != null && ex != null) {
                    callBack.onLoadFail(500, ex.getMessage());
                }
            }
        });

    }

    public static void newUserReward(Context mContext, final DialogInterface.OnDismissListener listener) {
        // When canShow refuses, nothing is posted and the listener is not handed on.
        if (NewUserRedPacketDialog.canShow()) {
            if (NewUserRedPacketDialog.canShow()) {
                // A zero delay still defers the runnable to a later turn of the calling thread's
                // Looper instead of running it inline; the no-argument Handler constructor needs
                // that thread to have a Looper.
                new Handler().postDelayed(
                        new NewUserRewardRunnable(mContext, listener),
                        0);
            }
        }
    }

    /**
     * 提交任务
     */
    public static void commitTask(Context mContext, NewCommitUtils.Type type, int taskId, OnCoinCallback callBack) {
        // Branches on the enum's declaration order, so reordering NewCommitUtils.Type changes
        // which branch runs; ordinals above 2 do nothing and never call back.
        int ordinal = type.ordinal();
        if (ordinal == 0) {
            NewCommitUtils utils = new NewCommitUtils(mContext);
            // The day check runs before the verification count is read.
            CaptchaDialog.checkVerifyDay(utils.context);
            // A count of 3 or more stops the commit with only a toast; on this path and on the
            // cheat path below the callback is never called.
            if (CaptchaDialog.getVerifyCount(utils.context) >= 3) {
                LYToastUtils.show(utils.context, "帐号异常,未通过验证");
            } else if (CheatChecker.detectCheat(utils.context)) {
                LYToastUtils.show(utils.context, "设备异常");
            } else {
                boolean showCaptcha = false;
                // Only these five task ids can trigger a captcha, and only when the task is found
                // in the task info map.
                if (taskId == 2 || taskId == 36 || taskId == 32 || taskId == 31 || taskId == 34) {
                    LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(taskId);
                    // every fifth completion of these tasks asks for a captcha first
                    showCaptcha = info != null && info.count > 0 && info.count % 5 == 0;
                }
                // With count 10 the captcha is shown, and VerifyCallback carries the same
                // arguments the direct commit below would use; with count 0 or 7 the task is
                // committed at once.
                if (showCaptcha) {
                    new CaptchaDialog(utils.context, new VerifyCallback(utils, taskId, 0, 0, callBack)).show();
                } else {
                    utils.commitTask(taskId, 0, 0, callBack);
                }
            }
        } else if (ordinal == 1) {
            NewCommitUtils utils = new NewCommitUtils(mContext);
            // the prefix tells which task map the task was found in
            String prefix = "LoopTask_";
            // Lookup order matters: a task id present in several maps is treated as the first
            // match, checking the other map, then the secondary map, then the loop count map.
            LYTaskInfo info = LYGameTaskManager.getInstance().getOtherTaskMap().get(taskId);
            if (info != null) {
                prefix = "DailyTask_";
            } else {
                info = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(taskId);
                if (info != null) {
                    prefix = "AchievementTask_";
                } else {
                    // If the loop map also lacks the id, info stays null and the task is reported
                    // invalid below, so the request id built next goes unused.
                    info = LYGameTaskManager.getInstance().getLoopTaskCountHashMap().get(taskId);
                }
            }
            // The text is prefix, task id, underscore and current milliseconds, passed with the
            // user id to md5Append; for daily task 7 the text is DailyTask_7_ followed by the
            // time.
            String requestId = StringUtils.md5Append(new StringBuilder().append(prefix).append(taskId).append("_")
                    .append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
            if (info != null) {
                LYLog.d("NewTaskUtil",
                        StringUtils.newBuilder("commitAchievementTask: ").append(info.task_name).append("|max=").append(info.max)
                        .append("_count=").append(info.count).toString());
                // callBack is used without a null check in this branch and the next, so callers
                // must pass one; the task id doubles as the error code.
                if (info.count >= info.max) {
                    callBack.onError(taskId, "该任务已完成");
                } else {
                    SubmitTaskRequest.Builder builder = new SubmitTaskRequest.Builder(utils.context);
                    builder.taskId = requestId;
                    builder.taskType = taskId;
                    SubmitTaskRequest.Builder countBuilder =
                            builder.setTaskCount(info.is_achievement == 1 || info.is_loop == 1 ? info.max : 0);
                    countBuilder.token = LYGameTaskManager.getInstance().getUserInfo().token;
                    // The listener receives the same NewCommitUtils, task id and callback, so it
                    // can finish handling the reply.
                    countBuilder.build().request(new TaskCountRequestListener(utils, taskId, callBack));
                }
            } else {
                callBack.onError(taskId, "无效的任务");
            }
        } else if (ordinal == 2) {
            NewCommitUtils utils = new NewCommitUtils(mContext);
            // the prefix tells which task map the task was found in
            String prefix = "LoopTask_";
            // Same lookup order and request id scheme as the progress branch, but here the task
            // must already be complete.
            LYTaskInfo info = LYGameTaskManager.getInstance().getOtherTaskMap().get(taskId);
            if (info != null) {
                prefix = "DailyTask_";
            } else {
                info = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(taskId);
                if (info != null) {
                    prefix = "AchievementTask_";
                } else {
                    info = LYGameTaskManager.getInstance().getLoopTaskCountHashMap().get(taskId);
                }
            }
            String requestId = StringUtils.md5Append(new StringBuilder().append(prefix).append(taskId).append("_")
                    .append(System.currentTimeMillis()), LYGameTaskManager.getInstance().getUserInfo().user_id);
            if (info != null) {
                LYLog.d("NewTaskUtil",
                        StringUtils.newBuilder("getDailyTaskReward: ").append(info.task_name).append("|max=").append(info.max)
                        .append("_count=").append(info.count).toString());
                // At count 3 of max 5 the claim is refused as unfinished; at 5 of 5 with
                // task_status 1 it is refused as already claimed; at 5 of 5 with any other status
                // the claim is sent.
                if (info.count < info.max) {
                    callBack.onError(taskId, "该任务未完成，无法领取");
                } else if (info.task_status == 1) {
                    callBack.onError(taskId, "该任务奖励已领取，不要重复提交");
                } else {
                    // Only achievement tasks send max as the count here; loop tasks send 0, unlike
                    // the progress branch.
                    new GetTaskRewardRequest.Builder(utils.context).setTaskId(requestId).setTaskType(taskId)
                            .setTaskCount(info.is_achievement == 1 ? info.max : 0)
                            .setToken(LYGameTaskManager.getInstance().getUserInfo().token).build()
                            .request(new TaskCompleteRequestListener(utils, taskId, callBack));
                }
            } else {
                callBack.onError(taskId, "无效的任务");
            }
        }
    }
}
