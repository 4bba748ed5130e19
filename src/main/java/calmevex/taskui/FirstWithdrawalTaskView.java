/*
 * A main-task card that walks a new user toward a first withdrawal: it shows how many video coins
 * are still needed, lets the user earn them through reward videos, and sends the withdrawal
 * request once enough are held. updateView decides canWithdraw and isShowGuide from the user and
 * amount info; the action button's click reads canWithdraw to either withdraw or load a video;
 * showGuideView places an animated hand over that button. A completed video commits task 36 and
 * calls updateView again, and the withdrawal reply is handled by WithdrawalRequestListener, which
 * reads progressDialog and actionView from here.
 */
package calmevex.taskui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.dialog.VideoCoinAwardDialog;
import calmevex.files.CheatChecker;
import calmevex.request.GameWithdrawalsRequest;
import calmevex.util.StringUtils;

public class FirstWithdrawalTaskView extends BaseTaskView{

    public TextView titleText;
    public TextView rewardText;
    public TextView needVideoCoinText;
    public ProgressBar progressBar;
    public TextView progressValueText;
    public TextView actionView;
    public ProgressDialog progressDialog;
    public View taskBgView;
    public ImageView handView;
    public AnimationDrawable handAnimation;
    /**
     * Set true only when a video plays to completion and cleared when the next ad shows, so
     * closing an ad before completion grants nothing.
     */
    public boolean rewardPending;
    /**
     * Recomputed by each updateView; it stays false until updateView has run once.
     */
    public boolean canWithdraw;

    public LYRewardVideoView rewardVideoView;
    public FirstWithdrawalTaskView(Context context) {
        super(context);
        TAG = FirstWithdrawalTaskView.class.getSimpleName();
    }

    public FirstWithdrawalTaskView(Context context, int viewType) {
        super(context,viewType);
        TAG = FirstWithdrawalTaskView.class.getSimpleName();
    }

    @Override
    public void destroy() {
        // Stops the hand and cancels pending blink ticks; without removeMessages the handler would
        // keep rescheduling itself every 300 ms.
        stopHandAnimation();
        blinkHandler.removeMessages(0);
    }

    @Override
    public int getLayoutId() {
        // viewType 1 selects the new layout; every other value, including 0, uses the original
        // one. initView repeats this same choice when inflating.
        return viewType == 1?R.layout.ly_main_task_first_withdrawals_layout_new:R.layout.ly_main_task_first_withdrawals_layout;
    }

    @Override
    public void initView() {
        view = layoutInflater.inflate(viewType == 1?R.layout.ly_main_task_first_withdrawals_layout_new:R.layout.ly_main_task_first_withdrawals_layout,null);
        titleText = view.findViewById(R.id.tv_title);
        rewardText = view.findViewById(R.id.tv_reward);
        needVideoCoinText = view.findViewById(R.id.need_video_coin);
        progressValueText = view.findViewById(R.id.tv_progressbar_value);
        progressBar = view.findViewById(R.id.progressBar);
        actionView = view.findViewById(R.id.tv_action);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopHandAnimation();
                if(canWithdraw){
                    final LYGameAmountInfo amountInfo = LYGameTaskManager.getInstance().getNormalAmountInfo();
                    // Withdrawal is refused when no normal amount info is loaded or the user has
                    // already withdrawn once.
                    if(amountInfo == null || LYGameTaskManager.getInstance().getUserInfo().isWithdrawals){
                        LYToastUtils.show(mContext,"仅限新用户提现");
                        return;
                    }
                    requestWithdraw(amountInfo.videoCoinNeed,amountInfo.coin, amountInfo.withdrawals_id);
                    return;
                }
                // i becomes 1 only when task 36 exists and its count is below max; a missing task
                // 36 is treated like a reached daily cap. Example: count 5 with max 5 leaves i at
                // 0 and shows the limit toast.
                int i = 0;
                LYTaskInfo lyTaskInfo2 = LYGameTaskManager.getInstance().getTaskInfoMaps().get(Integer.valueOf(36));
                if (!(lyTaskInfo2 == null || lyTaskInfo2.count >= lyTaskInfo2.max)) {
                    i = 1;
                }
                if (!(i != 0)) {
                    LYToastUtils.show(mContext, "今日视频币获取次数已达上限");
                    return;
                }
                loadRewardVideo();
            }
        });
        taskBgView = view.findViewById(R.id.ll_task_bg);
        handView = view.findViewById(R.id.iv_hand);
        handAnimation = (AnimationDrawable)handView.getBackground();
    }

    @Override
    public boolean isShow() {
        // The card is shown only until the user has withdrawn once.
        return !LYGameTaskManager.getInstance().getUserInfo().isWithdrawals;
    }

    public final void loadRewardVideo() {
        LYRewardVideoView.OnRewardVideoListener listener = new LYRewardVideoView.OnRewardVideoListener() {
            @Override
            public void onAdLoadSucceed() {
                rewardVideoView.showVideo();
            }

            @Override
            public void onAdLoadFail(int i, String s) {
                // Error code 10086 shows the message supplied with the failure; any other code
                // shows a generic retry toast.
                if (i == 10086) {
                    LYToastUtils.show(mContext, s);
                } else {
                    LYToastUtils.show(mContext, "广告正在准备中，请稍候重试");
                }
            }

            @Override
            public void onAdClose() {
                // Only a completed video commits task 36 under the key video_coin_ plus the user
                // id; on success the card is refreshed and the entry dialog opens, and its
                // withdraw button leads to the withdraw screen.
                if (rewardPending) {
                    LYTaskUtils utils = new LYTaskUtils(mContext);
                    StringBuilder sb = new StringBuilder();
                    sb.append("video_coin_");
                    sb.append(LYGameTaskManager.getInstance().getUserInfo().user_id);
                    utils.commitTask(36, StringUtils.build(sb), new LYTaskUtils.TaskCallback() {
                        @Override
                        public void onTaskError(int code, String msg) {
                            LYToastUtils.show(mContext, msg);
                        }

                        @Override
                        public void onTaskSucceed(int i, int i1) {
                            updateView();
                            LYGameTaskManager.getInstance().showEntryDialogWithFlag(mContext, 1, false, new VideoCoinAwardDialog.AwardCallback() {
                                @Override
                                public void onWithdrawClick() {
                                    LYGameTaskManager.getInstance().showWithdraw(mContext, null);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onAdClick() {
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_click);
            }

            @Override
            public void onAdShow() {
                rewardPending = false;
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_play);
            }

            @Override
            public void onVideoComplete() {
                // Besides arming the video-coin reward, a completed video also commits the daily
                // and achievement reward-video tasks here, independent of what happens when the ad
                // closes.
                rewardPending = true;
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_complete);
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO).commintTask(mContext);
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO).commintTask(mContext);
            }
        };
        // mContext must be an Activity; the ad slot id comes from the reward_video entry in
        // AdSlotConfig.
        this.rewardVideoView = new LYRewardVideoView((Activity) this.mContext, AdSlotConfig.getAdId(this.mContext,"reward_video"), listener);
        this.rewardVideoView.loadRewardVideoAd(true, false);
    }
    
    @Override
    public void showGuideView() {
        super.showGuideView();
        // The hand is hidden first, so it stays hidden when the guide is off or there is no view
        // to point at.
        stopHandAnimation();
        if (isShowGuide) {
            View view = getShowAnimView();
            if (view != null) {
                int top = view.getTop();
                int left = view.getLeft();
                AnimationDrawable animationDrawable;
                if (view == this.actionView) {
                    // viewType 0 offsets the hand by fixed amounts from the button's top-left, 45
                    // dp right and 50 dp down; other types wait for layout through post and place
                    // the hand at the button's horizontal centre, just below its bottom edge.
                    if (this.viewType == 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.handView.getLayoutParams();
                        layoutParams.leftMargin = left + LYDeviceUtils.dip2px(this.mContext, 45.0f);
                        layoutParams.topMargin = top + LYDeviceUtils.dip2px(this.mContext, 50.0f);
                        this.handView.setLayoutParams(layoutParams);
                        this.handView.setVisibility(View.VISIBLE);
                    } else {
                        this.actionView.post(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) handView.getLayoutParams();
                                layoutParams.leftMargin = actionView.getRight() - (actionView.getWidth()/2);
                                layoutParams.topMargin = actionView.getBottom();
                                handView.setLayoutParams(layoutParams);
                                handView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // The animation starts at once, even when the posted Runnable positions and
                    // reveals the hand later.
                    animationDrawable = this.handAnimation;
                    animationDrawable.start();
                }
            }
        }
    }

    @Override
    public View getShowAnimView() {
        // Returns null only when the user can withdraw but already has, which leaves no guide
        // target.
        if(canWithdraw){
            LYUserInfo lyUserInfo = LYGameTaskManager.getInstance().getUserInfo();
            return lyUserInfo.isWithdrawals?null:actionView;
        }
        return actionView;
    }

    @Override
    public void updateView() {
        LYLog.d(TAG,"updateView");
        if (this.mainTaskItem != null) {
            this.titleText.setText(this.mainTaskItem.title);
            StringUtils.setTextAppend(StringUtils.newBuilder(""), this.mainTaskItem.reward, "元", this.rewardText);
        }
        // canWithdraw starts true and is cleared when the amount info is missing or more video
        // coins are needed.
        canWithdraw = true;
        LYUserInfo info = LYGameTaskManager.getInstance().getUserInfo();
        LYGameAmountInfo amountInfo = LYGameTaskManager.getInstance().getNormalAmountInfo();
        if(amountInfo != null) {
            // Example: 30 coins held and 120 needed gives value 90. The red span covers characters
            // 2 to 4, the digits after the two-character prefix. Progress is 30 * 100 / 120 = 25
            // and the label reads 30/120.
            if (amountInfo.videoCoinNeed > info.video_coin) {
                canWithdraw = false;
                int value = amountInfo.videoCoinNeed - info.video_coin;
                SpannableString spannableString = new SpannableString(StringUtils.newBuilder("还需").append(value).append("视频币").toString());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                spannableString.setSpan(foregroundColorSpan, 2, String.valueOf(value).length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                needVideoCoinText.setText(spannableString);
                progressBar.setProgress(info.video_coin * 100 / amountInfo.videoCoinNeed);
                progressValueText.setText(info.video_coin + "/" + amountInfo.videoCoinNeed);
            } else {
                needVideoCoinText.setText("视频币已满足提现");
                progressBar.setProgress(100);
                progressValueText.setText(amountInfo.videoCoinNeed + "/" + amountInfo.videoCoinNeed);
            }
        }else{
            canWithdraw = false;
        }
        // The guide is wanted when coins are still needed, or when withdrawal is possible and none
        // has been made yet; after a withdrawal with enough coins it stays off.
        isShowGuide = false;
        if(canWithdraw){
            if(!LYGameTaskManager.getInstance().getUserInfo().isWithdrawals){
                isShowGuide = true;
            }
            actionView.setBackgroundResource(this.bg_receive);
        }else{
            isShowGuide = true;
            actionView.setBackgroundResource(this.bg_go);
        }
        // blinkCount only grows once ticking starts, so the blink loop is started by the first
        // qualifying updateView and never restarted by later ones.
        if(blinkCount == 0 && isShow()) {
            blinkHandler.removeMessages(0);
            blinkHandler.sendEmptyMessage(0);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("action按钮是否显示: ");
        sb.append(this.actionView.getVisibility() == 0);
        LYLog.d(TAG, sb.toString());
    }


    /**
     * Number of blink ticks so far; it also serves as the guard in updateView that starts the loop
     * only once.
     */
    public int blinkCount;
    // Alternates the task background between red and purple every 300 ms
    public Handler blinkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.arg1 == 0) {
                blinkCount++;
                // Even counts show the red background and odd counts show purple; the first tick
                // makes the count 1, so purple comes first.
                if (blinkCount % 2 == 0) {
                    taskBgView.setBackgroundResource(R.drawable.shape_main_task_red_bg);
                } else {
                    taskBgView.setBackgroundResource(R.drawable.shape_main_task_purple_bg);
                }
                // Clearing before re-posting keeps at most one pending tick, so the loop advances
                // one step per 300 ms.
                blinkHandler.removeMessages(0);
                blinkHandler.sendEmptyMessageDelayed(0,300);
            }
        }
    };

    /**
     * Checks run in this order: enough video coins and coins, account not frozen, no cheat
     * detected, WeChat openid bound. The first check that fails shows its toast or the binding
     * screen, and no request is sent.
     */
    public final void requestWithdraw(final int videoCoinNeed, final int coin, int withdrawalsId) {
        if(videoCoinNeed > LYGameTaskManager.getInstance().getUserInfo().video_coin
                || coin > LYGameTaskManager.getInstance().getUserInfo().coin){
            LYToastUtils.show(mContext, "完成以下任务可提现~");
            return;
        }
        if(LYGameTaskManager.getInstance().getUserInfo().status == LYUserInfo.user_status_freeze){
            LYToastUtils.show(mContext, "账户异常");
            return;
        }
        if(CheatChecker.detectCheat(mContext)){
            LYToastUtils.show(mContext, "设备异常");
            return;
        }
        if(TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)){
            LYGameTaskManager.getInstance().showBindingWeChat(mContext);
            return;
        }
        // The button stays disabled until WithdrawalRequestListener re-enables it on an error or a
        // failed reply; after success it is left disabled.
        actionView.setEnabled(false);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("提现中");
        progressDialog.show();
        GameWithdrawalsRequest.Builder builder = new GameWithdrawalsRequest.Builder(this.mContext);
        builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
        builder.withdrawalsId = withdrawalsId;
        // The coin amount goes to the listener as its second argument, which the listener later
        // hands to the coin reward dialog.
        builder.build().request(new WithdrawalRequestListener(this,coin));
    }

    public final void stopHandAnimation() {
        if(handView != null && handAnimation != null){
            handAnimation.stop();
            handView.setVisibility(View.INVISIBLE);
        }
    }
}
