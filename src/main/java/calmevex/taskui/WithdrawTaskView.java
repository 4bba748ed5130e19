/*
 * Shows the daily video-coin withdrawal task card and runs the withdrawal flow started from its
 * action button. updateView compares the user's video coins with the normal amount's requirement,
 * draws the progress and sets canWithdraw. The click handler then uses canWithdraw to choose
 * between attemptWithdraw and earning more coins through reward videos. attemptWithdraw runs a
 * chain of checks and ends in a CaptchaDialog whose WithdrawVerifyCallback leads to login and the
 * withdrawal request. The request's callbacks read and change this view's public fields, including
 * progressDialog and actionButton.
 */
package calmevex.taskui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.model.MainTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.callback.TaskStateListener;
import calmevex.dialog.CaptchaDialog;
import calmevex.dialog.VideoCoinAwardDialog;
import calmevex.files.CheatChecker;

public class WithdrawTaskView extends BaseTaskView {
    public TextView titleView, rewardView, actionButton, needCoinView, progressTextView, progressValueView;
    public LYRewardVideoView rewardVideoView;
    public ProgressBar progressBar;
    public ProgressDialog progressDialog;
    /**
     * Starts true and is recomputed by updateView, so before the first updateView a tap takes the
     * withdraw path.
     */
    public boolean canWithdraw = true;
    /**
     * Reset when an ad shows and set when it plays to the end; onAdClose credits task 36 only when
     * it is true.
     */
    public boolean videoCompleted;

    public WithdrawTaskView(Context context) {
        super(context);
        TAG = WithdrawTaskView.class.getSimpleName();
    }

    public WithdrawTaskView(Context context, int _type) {
        super(context, _type);
        TAG = WithdrawTaskView.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        // viewType 1 selects the newer layout; any other value uses the original one.
        return viewType == 1 ? R.layout.ly_main_task_daily_withdrawals_layout_new : R.layout.ly_main_task_daily_withdrawals_layout;
    }

    @Override
    public void initView() {
        // Repeats getLayoutId's choice rather than calling it, so a layout change has to be made
        // in both places.
        view = layoutInflater.inflate(viewType == 1 ? R.layout.ly_main_task_daily_withdrawals_layout_new : R.layout.ly_main_task_daily_withdrawals_layout, null);
        titleView = view.findViewById(R.id.tv_title);
        rewardView = view.findViewById(R.id.tv_reward);
        actionButton = view.findViewById(R.id.tv_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canWithdraw) {
                    // Only a limit of exactly zero blocks here; WithdrawRequestListener lowers the
                    // limit by one after each successful withdrawal.
                    if (LYGameTaskManager.getInstance().getUserInfo().withdrawals_limit == 0) {
                        LYToastUtils.show(mContext, "今日提现次数已达上限，提升等级可增加提现次数");
                        return;
                    }
                    LYGameAmountInfo normalAmountInfo = LYGameTaskManager.getInstance().getNormalAmountInfo();
                    // With no normal amount info the tap does nothing.
                    if (normalAmountInfo != null) {
                        attemptWithdraw(normalAmountInfo.videoCoinNeed, normalAmountInfo.coin, normalAmountInfo.withdrawals_id);
                    }
                } else {
                    // Tasks 36 and 39 are read to see whether the user can still earn video coins;
                    // task 36 is also the task committed in showRewardVideo's onAdClose.
                    LYTaskInfo watchAdInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
                    LYTaskInfo gameAdInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(39);
                    boolean canMark;
                    // With location allowed, either task having runs left is enough, e.g. 36 at
                    // 5/5 and 39 at 2/5 still allows, but both entries must exist; otherwise only
                    // task 36 counts.
                    if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                        if (watchAdInfo != null && gameAdInfo != null) {
                            canMark = watchAdInfo.count < watchAdInfo.max || gameAdInfo.count < gameAdInfo.max;
                        } else {
                            canMark = false;
                        }
                    } else {
                        canMark = watchAdInfo != null && watchAdInfo.count < watchAdInfo.max;
                    }
                    if (canMark) {
                        // When the stored withdraw task status is positive, a choose-way dialog
                        // lets the user pick: onStart plays a plain video, onFinish plays one with
                        // the type 1 notice, and onStop refreshes the card. Otherwise a plain
                        // video plays at once.
                        if (LYUserCacheUtils.getWithdrawTaskStatus() > 0)
                            LYGameTaskManager.getInstance().showChooseWayDialog(mContext, false, 0, new TaskStateListener() {
                                @Override
                                public void onStart() {
                                    showRewardVideo(0);
                                }

                                @Override
                                public void onStop() {
                                    updateView();
                                }

                                @Override
                                public void onFinish() {
                                    showRewardVideo(1);
                                }
                            });
                        else
                            showRewardVideo(0);
                    } else
                        LYToastUtils.show(mContext, "今日视频币任务已做完，玩游戏有几率获得视频币哦~");
                }
            }
        });
        needCoinView = view.findViewById(R.id.need_video_coin);
        progressTextView = view.findViewById(R.id.progress_text);
        progressValueView = view.findViewById(R.id.tv_progressbar_value);
        progressBar = view.findViewById(R.id.progressBar);
    }

    @Override
    public boolean isShow() {
        // The card is shown only while isWithdrawals is true, which
        // WithdrawRequestListener.onPretreatment sets on a successful withdrawal.
        boolean isShow = LYGameTaskManager.getInstance().getUserInfo().isWithdrawals;
        return isShow;
    }

    @Override
    public void updateView() {
        if (mainTaskItem != null) {
            titleView.setText(mainTaskItem.title);
            rewardView.setText(mainTaskItem.reward + "元");
        }
        // Reset on each call so a user who now holds enough coins gets the withdraw path back.
        canWithdraw = true;
        LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
        LYGameAmountInfo normalAmountInfo = LYGameTaskManager.getInstance().getNormalAmountInfo();
        if (normalAmountInfo != null) {
            // Example: need 120 and have 30 gives 还需90视频币, with the red span over indices 2 to 4
            // (the two digits after the two-character prefix), progress 30*100/120 = 25 by integer
            // division, and the value 30/120.
            if (normalAmountInfo.videoCoinNeed > userInfo.video_coin) {
                canWithdraw = false;
                int resultVideoCoin = normalAmountInfo.videoCoinNeed - userInfo.video_coin;
                SpannableString spannableStringResultVideoCoin = new SpannableString("还需" + resultVideoCoin + "视频币");
                spannableStringResultVideoCoin.setSpan(new ForegroundColorSpan(Color.RED), 2, 2 + String.valueOf(resultVideoCoin).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                needCoinView.setText(spannableStringResultVideoCoin);
                progressBar.setProgress(userInfo.video_coin * 100 / normalAmountInfo.videoCoinNeed);
                progressTextView.setText(mContext.getResources().getString(R.string.progressBar_progress, userInfo.video_coin == 0 ? 0 : (userInfo.video_coin * 100 / normalAmountInfo.videoCoinNeed)));
                progressValueView.setText(userInfo.video_coin + "/" + normalAmountInfo.videoCoinNeed);
            } else {
                // With enough coins the bar is pinned at 100 and both numbers show the
                // requirement, even if the user holds more.
                needCoinView.setText("视频币已满足提现");
                progressBar.setProgress(100);
                progressTextView.setText(mContext.getResources().getString(R.string.progressBar_progress, 100));
                progressValueView.setText(normalAmountInfo.videoCoinNeed + "/" + normalAmountInfo.videoCoinNeed);
            }
        }
        if (canWithdraw)
            actionButton.setBackgroundResource(bg_receive);
        else
            actionButton.setBackgroundResource(bg_go);
    }

    /**
     * Loads and plays a rewarded video; type 1 adds a delayed notice once the ad shows. A new
     * LYRewardVideoView replaces the field on every call, and the listener below always refers to
     * that field.
     */
    public final void showRewardVideo(int type) {
        // The cast requires mContext to be an Activity.
        rewardVideoView = new LYRewardVideoView((Activity) mContext, AdSlotConfig.getAdId(mContext, "reward_video"), new LYRewardVideoView.OnRewardVideoListener() {
            @Override
            public void onAdLoadSucceed() {
                rewardVideoView.showVideo();
            }

            @Override
            public void onAdShow() {
                videoCompleted = false;
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_play);
                if (type == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LYToastUtils.show(mContext, "未获得幸运名额，观看完本视频可获得1个视频币", 1);
                        }
                    }, 500);
                }
            }

            @Override
            public void onAdLoadFail(int code, String error) {
                // Code 10086 shows the message supplied with the failure; every other code gets a
                // generic retry toast.
                if (code == 10086) {
                    LYToastUtils.show(mContext, error);
                } else {
                    LYToastUtils.show(mContext, "广告正在准备中，请稍候重试");
                }
            }

            @Override
            public void onAdClick() {
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_click);
            }

            @Override
            public void onAdClose() {
                // Closing before the end gives no reward. A completed video commits task 36 keyed
                // by the user id, then refreshes the card and shows the award dialog, whose
                // withdraw button opens the withdraw screen.
                if (videoCompleted) {
                    LYTaskUtils lyTaskUtils = new LYTaskUtils(mContext);
                    lyTaskUtils.commitTask(36, "video_coin_" + LYGameTaskManager.getInstance().getUserInfo().user_id, new LYTaskUtils.TaskCallback() {
                        @Override
                        public void onTaskSucceed(int taskCode, int taskType) {
                            updateView();
                            LYGameTaskManager.getInstance().showEntryDialogWithFlag(mContext, 1, false, new VideoCoinAwardDialog.AwardCallback() {
                                @Override
                                public void onWithdrawClick() {
                                    LYGameTaskManager.getInstance().showWithdraw(mContext, null);
                                }
                            });
                        }

                        @Override
                        public void onTaskError(int code, String message) {
                            LYToastUtils.show(mContext, message);
                        }
                    });
                }
            }

            @Override
            public void onVideoComplete() {
                videoCompleted = true;
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_complete);
                // Completion also advances the daily and achievement reward-video counters,
                // whether or not task 36 is later committed.
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO).commintTask(mContext);

                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO).commintTask(mContext);

            }
        });
        rewardVideoView.loadRewardVideoAd(true, false);
    }

    /**
     * Checks run in order, and each failing one shows a message or dialog and stops: video coins,
     * coin balance, WeChat binding, frozen status, device check, then captcha failures. Only when
     * all pass does the captcha dialog open. The coin amount is handed to WithdrawVerifyCallback
     * as its taskIndex, which later reaches showCoinRewardDialog.
     */
    public final void attemptWithdraw(int coinNeedSegment, int coinNeed, int withdrawals_id) {
        if (coinNeedSegment > LYGameTaskManager.getInstance().getUserInfo().video_coin) {
            LYTaskInfo watchAdInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
            LYTaskInfo gameAdInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(39);
            boolean canMark;
            if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                // As in the click handler, a missing task 36 or 39 entry counts as no runs left.
                if (watchAdInfo == null || gameAdInfo == null || (watchAdInfo.count >= watchAdInfo.max && gameAdInfo.count >= gameAdInfo.max)) {
                    //看广告和游戏广告都做完
                    canMark = false;
                } else {
                    canMark = true;
                }
            } else {
                if (watchAdInfo == null || watchAdInfo.count >= watchAdInfo.max) {
                    //看广告已经做完
                    canMark = false;
                } else {
                    //看广告未做完
                    canMark = true;
                }
            }
            if (canMark) {
                // The dialog is given the shortfall, e.g. need 120 with 30 held passes 90.
                LYGameTaskManager.getInstance().showChooseWayDialog(mContext, true, coinNeedSegment - LYGameTaskManager.getInstance().getUserInfo().video_coin, new TaskStateListener() {
                    @Override
                    public void onStart() {
                        showRewardVideo(0);
                    }

                    @Override
                    public void onStop() {
                        updateView();
                    }

                    @Override
                    public void onFinish() {
                        showRewardVideo(1);
                    }
                });
            } else
                LYToastUtils.show(mContext, "视频币不足");
            // Returns whether or not a dialog was shown, so a video-coin shortfall never reaches
            // the later checks.
            return;
        }
        if (coinNeed > LYGameTaskManager.getInstance().getUserInfo().coin) {
            LYGameTaskManager.getInstance().showAchievement(mContext, 2);
            LYToastUtils.show(mContext, "红包券不足，完成日常任务可获得大量红包券~");
            return;
        }
        if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
            LYGameTaskManager.getInstance().showBindingWeChat(mContext);
            return;
        }
        if (LYGameTaskManager.getInstance().getUserInfo().status == LYUserInfo.user_status_freeze) {
            LYToastUtils.show(mContext, "账户异常");
            return;
        }
        if (CheatChecker.detectCheat(mContext)) {
            LYToastUtils.show(mContext, "设备异常");
            return;
        }
        CaptchaDialog.checkVerifyDay(mContext);
        // checkVerifyDay runs before the count is read, so the limit check sees its effect; a
        // count of three or more blocks withdrawal.
        if (CaptchaDialog.getVerifyCount(mContext) >= 3) {
            LYToastUtils.show(mContext, "帐号异常,未通过验证");
            return;
        }
        //弹出验证码
        CaptchaDialog captchaDialog = new CaptchaDialog(mContext, new WithdrawVerifyCallback(this, coinNeed, withdrawals_id));
        captchaDialog.show();
    }

    @Override
    public void destroy() {
    }
}
