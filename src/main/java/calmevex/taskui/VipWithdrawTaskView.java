/*
 * Shows a task card for a special withdrawal that needs video coins, and runs the flow from a
 * button tap to a withdrawal request. updateView reads the user info and the special amount info
 * from LYGameTaskManager, then sets canWithdraw and the progress display. When coins are enough,
 * the action button starts requestWithdrawal; when they are short, it plays a reward video through
 * showRewardVideo. requestWithdrawal runs a chain of checks and ends by opening a CaptchaDialog
 * whose WithdrawVerifyListener carries the flow on. The click handler reads the amountInfo and
 * canWithdraw that updateView sets, so updateView must run before a tap does anything useful.
 */
package calmevex.taskui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.dialog.CaptchaDialog;
import calmevex.dialog.VideoCoinAwardDialog;
import calmevex.files.CheatChecker;
import calmevex.callback.TaskStateListener;

/**
 * 专享任务
 */
public class VipWithdrawTaskView extends BaseTaskView {

    /**
     * Created by WithdrawResultCallback just before the withdrawal request and dismissed by
     * WithdrawRequestListener2 on every reply; it stays null until the first request.
     */
    public ProgressDialog progressDialog;
    public TextView titleView,rewardView,needCoinView,progressTextView, progressValueView,actionButton;
    public ProgressBar progressBar;
    /**
     * Cached by updateView from getSpecialAmountInfo; null hides the card through isShow and makes
     * taps on the withdraw path return at once.
     */
    public LYGameAmountInfo amountInfo;
    /**
     * videoRewarded is cleared when an ad shows and set when it completes, so onAdClose commits
     * the coin task only for a video watched to the end; canWithdraw is recomputed by each
     * updateView from the coin balance.
     */
    public boolean videoRewarded,canWithdraw;
    /**
     * Replaced on each showRewardVideo call; the load-success callback shows whichever instance
     * the field holds at that moment.
     */
    public LYRewardVideoView rewardVideoView;

    public VipWithdrawTaskView(Context context){
        super(context);
        TAG = VipWithdrawTaskView.class.getSimpleName();
    }
    public VipWithdrawTaskView(Context context, int viewType) {
        super(context, viewType);
        TAG = VipWithdrawTaskView.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        // viewType 1 picks the newer layout; any other value falls back to the older one.
        return viewType ==1?R.layout.ly_main_task_vip_withdrawals_layout_new:R.layout.ly_main_task_vip_withdrawals_layout  ;
    }

    @Override
    public void initView() {
        // Inflates the same layout choice as getLayoutId without a parent, so both layouts must
        // define every view id looked up below.
        view =layoutInflater.inflate(viewType ==1?R.layout.ly_main_task_vip_withdrawals_layout_new:R.layout.ly_main_task_vip_withdrawals_layout,null);
        titleView =view.findViewById(R.id.tv_title);
        rewardView =view.findViewById(R.id.tv_reward);
        actionButton =view.findViewById(R.id.tv_action);
        actionButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View mView){
                // canWithdraw comes from the last updateView; true means the video coin balance
                // already covers videoCoinNeed.
                if(canWithdraw){
                    if(amountInfo==null){
                        return;
                    }

                    //用户等级未满足提现
                    if (LYGameTaskManager.getInstance().getUserInfo().user_medal.contains("青铜")) {
                        LYToastUtils.show(mContext, "用户等级未满足");
                        LYGameTaskManager.getInstance().showTaskRewardDialog(mContext);
                        return;
                    }
                    // A max of 0 on the amount info means no special withdrawals remain today.
                    if(amountInfo.max==0){
                        LYToastUtils.show(mContext,"当日专享次数已用完");
                        return;
                    }
                    requestWithdrawal(amountInfo.videoCoinNeed,amountInfo.coin ,amountInfo.withdrawals_id);
                }else {
                    //提现观看激励视频后再来提现
                    LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
                    LYTaskInfo superTaskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(39);
                    boolean taskCountliimt;
                    if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                        taskCountliimt = taskInfo != null && superTaskInfo != null && (taskInfo.count < taskInfo.max || superTaskInfo.count < superTaskInfo.max);
                    } else {
                        taskCountliimt = taskInfo != null && taskInfo.count < taskInfo.max;
                    }
                    if (!taskCountliimt) {
                        LYToastUtils.show(mContext, "今日视频币任务已做完，玩游戏有几率获得视频币哦~");
                    }else{
                        // A positive cached withdraw task status goes through the choice dialog,
                        // whose start and finish callbacks play a video with status 0 or 1 and
                        // whose stop callback refreshes the card.
                        if (LYUserCacheUtils.getWithdrawTaskStatus() > 0) {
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
                        } else {
                            showRewardVideo(0);
                        }
                    }
                }
            }
        });

        needCoinView =view.findViewById(R.id.need_video_coin);
        progressTextView =view.findViewById(R.id.progress_text);
        progressValueView =view.findViewById(R.id.tv_progressbar_value);
        progressBar =view.findViewById(R.id.progressBar);
    }

    @Override
    public boolean isShow() {
        // Only meaningful after updateView has fetched the amount info.
        return amountInfo!=null;
    }

    @Override
    public void updateView() {
        // mainTaskItem may be absent; the title and reward then keep their layout text.
        if(mainTaskItem!=null){
            titleView.setText(mainTaskItem.title);
            rewardView.setText(new StringBuilder().append(mainTaskItem.reward).append("元").toString());
        }

        // Starts true, so a null amount info still shows the receive background, although the
        // click handler then returns early.
        canWithdraw =true;
        LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
        amountInfo = LYGameTaskManager.getInstance().getSpecialAmountInfo();
        if(amountInfo !=null ){
            // Example: video_coin 30 and videoCoinNeed 50 give need 20, the "still needs 20 video
            // coins" text, progress 30*100/50 = 60 and the value "30/50". Entering this branch
            // means videoCoinNeed is above video_coin, so with a non-negative balance the divisor
            // is positive.
            if (amountInfo.videoCoinNeed > userInfo.video_coin) {
                canWithdraw =false;
                int need =amountInfo.videoCoinNeed-userInfo.video_coin;
                StringBuilder stringBuilder =new StringBuilder("还需");
                stringBuilder.append(need);
                stringBuilder.append("视频币");
                SpannableString spannableString =new SpannableString(stringBuilder.toString());
                // The red span starts after the two-character prefix and covers exactly the digits
                // of need, for example indices 2 to 4 for 20.
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),2,String.valueOf(need).length()+2,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                needCoinView.setText(spannableString);

                progressBar.setProgress(userInfo.video_coin*100/amountInfo.videoCoinNeed);
                // Integer division truncates, so 1 of 3 coins shows 33 percent.
                progressTextView.setText(mContext.getResources().getString(R.string.progressBar_progress, userInfo.video_coin==0?0:userInfo.video_coin*100/amountInfo.videoCoinNeed));
                progressValueView.setText(userInfo.video_coin+"/"+amountInfo.videoCoinNeed);
            } else {
                needCoinView.setText("视频币已满足提现");
                progressBar.setProgress(100);
                progressTextView.setText(mContext.getResources().getString(R.string.progressBar_progress, 100));
                progressValueView.setText(amountInfo.videoCoinNeed+"/"+amountInfo.videoCoinNeed);
            }
        }

        // bg_receive and bg_go come from the base view; the received background is set only by
        // WithdrawRequestListener2 after a successful request.
        if(canWithdraw){
            actionButton.setBackgroundResource(bg_receive);
        }else {
            actionButton.setBackgroundResource(bg_go);
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * 请求视频币提现
     */
    public final void requestWithdrawal(int videoCoinNeed, int withdrawCoin, int amountId) {
        // Checks run in order: video coins, then the coin balance, then WeChat binding, account
        // freeze, device check and captcha limit; the first check that fails shows its message and
        // stops the method.
        if (videoCoinNeed > LYGameTaskManager.getInstance().getUserInfo().video_coin) {
            LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
            LYTaskInfo superTaskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(39);
            boolean taskCountliimt;
            if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                // Here the flag means used up: with location allowed, both task 36 and task 39
                // must be at max; otherwise only task 36 counts.
                taskCountliimt = taskInfo.count >= taskInfo.max && superTaskInfo.count >= superTaskInfo.max;
            } else {
                taskCountliimt = taskInfo.count >= taskInfo.max;
            }
            if (taskCountliimt) {
                //当日视频币任务已做完
                LYToastUtils.show(mContext, "视频币不足");
            } else {
                // The choice dialog is given the shortfall, so 50 needed with 30 held passes 20.
                LYGameTaskManager.getInstance().showChooseWayDialog(mContext, true, videoCoinNeed - LYGameTaskManager.getInstance().getUserInfo().video_coin, new TaskStateListener() {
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
            }
        }  else if (withdrawCoin > LYGameTaskManager.getInstance().getUserInfo().coin) {
            LYGameTaskManager.getInstance().showAchievement(mContext, 2);
            LYToastUtils.show(mContext, "红包券不足，完成日常任务可获得大量红包券~");
        }
        else {
            // An empty or null openid means no linked WeChat account, so binding is requested
            // instead.
            if(TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)){
                LYGameTaskManager.getInstance().showBindingWeChat(mContext);
                return;
            }

            if(LYGameTaskManager.getInstance().getUserInfo().status == LYUserInfo.user_status_freeze){
                LYToastUtils.show(mContext, "账户异常" );
                return;
            }

            if(CheatChecker.detectCheat(mContext)) {
                LYToastUtils.show(mContext, "设备异常");
                return;
            }

            // checkVerifyDay is called before the count is read; a count of 3 or more blocks the
            // withdrawal.
            CaptchaDialog.checkVerifyDay(mContext);
            if( CaptchaDialog.getVerifyCount(mContext) >= 3){
                LYToastUtils.show(mContext, "帐号异常,未通过验证" );
                return;
            }
            //验证码判断
            new CaptchaDialog(mContext, new WithdrawVerifyListener(this,withdrawCoin,amountId)).show();
        }
    }

    /**
     * 观看提现所需视频
     */
    public final void showRewardVideo(int withdrawalsTaskStatus) {
        // withdrawalsTaskStatus only adds a toast during playback; reward handling is the same for
        // 0 and 1.
        LYRewardVideoView.OnRewardVideoListener onRewardVideoListener = new LYRewardVideoView.OnRewardVideoListener() {

            @Override
            public void onAdLoadSucceed() {
                rewardVideoView.showVideo();
            }

            @Override
            public void onAdLoadFail(int code, String message) {
                // Code 10086 shows the SDK's own message; any other failure shows a generic retry
                // notice.
                if (code == 10086) {
                    LYToastUtils.show(mContext, message);
                } else {
                    LYToastUtils.show(mContext, "广告正在准备中，请稍候重试");
                }
            }

            @Override
            public void onAdShow() {
                // Reset on every show, so a completion from an earlier video cannot affect this
                // one's close handling.
                videoRewarded =false;
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_play);
                if (withdrawalsTaskStatus == 1) {
                    // Delayed 500 ms so the notice appears after playback has started; the Handler
                    // posts on the current thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LYToastUtils.show(mContext, "未获得幸运名额，观看完本视频可获得1个视频币", 1);
                        }
                    }, 500L);

                }
            }

            @Override
            public void onAdClose() {
                // Task 36 is committed with a key built from the user id, and only for a completed
                // video; on success the card refreshes and the award dialog opens, and its
                // withdraw button jumps to the general withdraw screen.
                if(videoRewarded) {
                    LYTaskUtils taskUtils =new LYTaskUtils(mContext);
                    taskUtils.commitTask(36, "video_coin_" + LYGameTaskManager.getInstance().getUserInfo().user_id, new LYTaskUtils.TaskCallback() {
                        @Override
                        public void onTaskSucceed(int taskId, int rewardCoin) {
                            updateView();

                            LYGameTaskManager.getInstance().showEntryDialogWithFlag(mContext, 1, false, new VideoCoinAwardDialog.AwardCallback() {
                                @Override
                                public void onWithdrawClick() {
                                    LYGameTaskManager.getInstance().showWithdraw(mContext, null);
                                }
                            });
                        }

                        @Override
                        public void onTaskError(int errorCode, String error) {
                            LYToastUtils.show(mContext, error);
                        }
                    });
                }
            }

            @Override
            public void onVideoComplete() {
                videoRewarded =true;
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_complete);

                // Each completed video also counts toward the daily and the achievement reward
                // video tasks, whatever the outcome of the task 36 commit.
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO)
                        .getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO)
                        .commintTask(mContext);

                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO)
                        .getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO)
                        .commintTask(mContext);
            }

            @Override
            public void onAdClick() {
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_click);
            }
        };

        // mContext must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) mContext;
        String reward_video = AdSlotConfig.getAdId(mContext, "reward_video");
        rewardVideoView = new LYRewardVideoView(activity, reward_video, onRewardVideoListener);
        // Loading is asynchronous; playback begins in onAdLoadSucceed.
        rewardVideoView.loadRewardVideoAd(true, false);
    }
}
