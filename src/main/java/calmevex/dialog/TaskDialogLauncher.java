/*
 * Runs a modal, multi-step reward-task dialog in three steps: watch a reward video, install an app
 * and keep it open for at least ten seconds, then claim the reward. The `stage` value (1–6) picks
 * the texts and what the final button submits. The static show helpers keep a single live instance
 * in `current`, dismissing any previous one before creating and configuring the next. `onShow`
 * registers a package-install receiver and an activity-resume listener that move the step
 * indicator forward, and `onDismissed` removes both. Each submit sets `requesting` and shows a
 * progress dialog, then hands this dialog to a callback object that can update the public flags
 * through the static setters.
 */
package calmevex.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.dialog.LYTipsDialog;
import com.jalbero.tasks.impl.OnActivityActiveListener;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYVipTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTextColorUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import java.net.URI;

import calmevex.callback.TaskStateListener;
import calmevex.files.CheatChecker;
import calmevex.request.SubmitExtVipTaskRequest;
import calmevex.request.SubmitVipTaskRequest;
import calmevex.request.WithdrawalsExtraRequest;
import calmevex.util.StringUtils;

/**
 * Every field is public so the callback objects and static helpers, which receive this dialog as a
 * parameter, can read and change its state directly.
 */
public class TaskDialogLauncher extends LYBaseDialog implements View.OnClickListener {
    public String tag;
    /**
     * The one dialog the show helpers consider live; each helper dismisses it before replacing it,
     * and `onDismissed` clears it.
     */
    public static TaskDialogLauncher current;
    /**
     * Selects the task variant: 1 unlocks withdrawal, 2 is video coins, 3 is a level-up, 4 is a
     * cash task, 5 is a download task and 6 is a cash withdrawal. Any other value gets no texts
     * and a final button that does nothing.
     */
    public int stage = 1;
    public boolean pending = false;
    /**
     * Set to true just before each submit so repeated taps on the final button send nothing more.
     * Nothing in this class sets it back to false; only outside code through `setRequesting` can.
     */
    public boolean requesting = false;
    /**
     * Once true, both the close and the final button just dismiss, and step 3 shows the withdraw
     * image instead of the receive image.
     */
    public boolean taskDone;
    /**
     * Read only by `packageReceiver`: an install broadcast moves the dialog to step 2 only while
     * this is true. It is set from outside through `setWaitingInstall`.
     */
    public boolean waitingInstall;
    /**
     * Set together with `startTime` when the target app is opened while the task manager reports
     * resumed. The resume listener installed in `onShow` checks it once and then clears it.
     */
    public boolean openedApp;
    public long startTime;
    public LYVipTaskInfo taskInfo;
    public TaskStateListener callback;
    public LYRewardVideoView rewardVideoView;
    public TextView title;
    public TextView tipsOne;
    public TextView tipsTwo;
    public ImageView openImg;
    public ImageView goImg;
    public ImageView toImg;
    public LinearLayout openBtn;
    public LinearLayout goBtn;
    public LinearLayout toBtn;
    public TextView step2Title;
    public TextView step2Desc;
    public TextView oneStepTitle;
    public TextView oneStepDesc;
    public View stepTwoLayout;
    public TextView step3Desc;
    public TextView switchAdText;
    public View guideLine11;
    public View guideLine12;
    public ImageView guideImg1;
    public View guideLine21;
    public View guideLine22;
    public ImageView guideImg2;
    public View guideLine31;
    public View guideLine32;
    public ImageView guideImg3;

    /**
     * Gray marks guide lines for steps not yet reached and green marks completed ones;
     * `updateStepView` applies them.
     */
    public int grayColor = Color.parseColor("#999999");
    public int greenColor = Color.parseColor("#68C92F");
    /**
     * Regenerated on every `onShow`, so each showing submits under a new id; stage 4 sends it as
     * the task id.
     */
    public String orderId;
    /**
     * Filled from the install broadcast; the open button launches this package only if it is
     * non-empty and installed.
     */
    public String packageName;
    public ProgressDialog progressDialog;

    /**
     * Used only in stage 6 to build the withdrawal amount text; if empty, a generic text is shown
     * instead.
     */
    public String cashAmount;
    public OnSucceedListener onSucceedListener;

    public TaskDialogLauncher(Context context) {
        // Uses a full-screen theme with no title bar, centered and wrap-content, over a
        // translucent background.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        this.tag = TaskDialogLauncher.class.getSimpleName();
        // From API 21, the window draws behind a transparent status bar, and the root layout is
        // told not to pad itself for system windows.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.mContext.getResources().getColor(R.color.transparent));
            View rootView = this.findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        // All three cancel paths are turned off, so the dialog closes only through `dismiss()`,
        // reached from the close, final and switch-ad buttons.
        this.setCancelableOnTouchMenuOutside(false);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    // State setters used by the task callbacks
    public static boolean setPending(TaskDialogLauncher dialog, boolean pending) {
        dialog.pending = pending;
        return pending;
    }

    public static boolean setRequesting(TaskDialogLauncher dialog, boolean requesting) {
        dialog.requesting = requesting;
        return requesting;
    }

    public static boolean setTaskDone(TaskDialogLauncher dialog, boolean taskDone) {
        dialog.taskDone = taskDone;
        return taskDone;
    }

    public static boolean setWaitingInstall(TaskDialogLauncher dialog, boolean waitingInstall) {
        dialog.waitingInstall = waitingInstall;
        return waitingInstall;
    }

    public static boolean setOpenedApp(TaskDialogLauncher dialog, boolean openedApp) {
        dialog.openedApp = openedApp;
        return openedApp;
    }

    @Override
    public View customPanel() {
        // Inflates the panel and caches every view that `setStage` and `updateStepView` touch. The
        // show helpers call `setStage` before `show()`, so these fields must already be set by the
        // time construction finishes.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_unlock_withdraw_ads, null);

        // Close, go, open and final ("to") all route to `onClick`, which branches on the view id.
        view.findViewById(R.id.close).setOnClickListener(this);

        goBtn = view.findViewById(R.id.go);
        goBtn.setOnClickListener(this);

        openBtn = view.findViewById(R.id.open);
        openBtn.setOnClickListener(this);

        toBtn = view.findViewById(R.id.to);
        toBtn.setOnClickListener(this);

        goImg = view.findViewById(R.id.go_img);
        openImg = view.findViewById(R.id.open_img);
        toImg = view.findViewById(R.id.to_img);

        oneStepTitle = view.findViewById(R.id.tv_one_step_title);
        oneStepDesc = view.findViewById(R.id.tv_one_step_desc);

        guideLine11 = view.findViewById(R.id.guidel11);
        guideLine12 = view.findViewById(R.id.guidel12);
        guideImg1 = view.findViewById(R.id.guidep11);

        stepTwoLayout = view.findViewById(R.id.step_two_layout);
        guideLine21 = view.findViewById(R.id.guidel21);
        guideLine22 = view.findViewById(R.id.guidel22);
        guideImg2 = view.findViewById(R.id.guidep21);

        guideLine31 = view.findViewById(R.id.guidel31);
        guideLine32 = view.findViewById(R.id.guidel32);
        guideImg3 = view.findViewById(R.id.guidep31);

        title = view.findViewById(R.id.title);
        step2Title = view.findViewById(R.id.step2_title);
        step2Desc = view.findViewById(R.id.step2_desc);
        step3Desc = view.findViewById(R.id.step3_desc);

        tipsOne = view.findViewById(R.id.tv_tips_1);
        tipsTwo = view.findViewById(R.id.tv_tips_2);

        // Stays in its layout default until the delayed runnable in `onShow` fills it, shows it
        // and gives it a click handler.
        switchAdText = view.findViewById(R.id.tv_qiehuan);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // If the task is already done, close exits at once; otherwise a confirmation dialog
        // appears, its left button does nothing and its right button dismisses.
        if (id == R.id.close) {
            if (taskDone) {
                dismiss();
            } else {
                LYTipsDialog dialog = new LYTipsDialog(mContext, new LYTipsDialog.OnButtonClickListener() {
                    @Override
                    public void onLeftButtonClick() {
                    }

                    @Override
                    public void onRightButtonClick() {
                        dismiss();
                    }
                });
                dialog.setMessage("任务未完成，是否退出？");
                dialog.setLeftButtonName("取消");
                dialog.setRightButtonName("退出");
                dialog.show();
            }
        } else if (id == R.id.go) {
            // Resets the indicator to step 1 before loading the ad, so a retry starts the flow
            // over.
            updateStepView(1);
            // Falls back to an empty platform string when there is no task info or its platform is
            // empty.
            String ad_platfrom = "";
            if (taskInfo != null && !TextUtils.isEmpty(taskInfo.ad_platform)) {
                ad_platfrom = taskInfo.ad_platform;
            }
            // `mContext` is cast to Activity, so this dialog must be built with an Activity
            // context or the cast throws ClassCastException.
            rewardVideoView = new LYRewardVideoView((Activity) mContext, ad_platfrom, AdSlotConfig.getAdId(mContext, "reward_video"), new RewardVideoCallback(this));
            rewardVideoView.loadRewardVideoAd(true, false);
        } else if (id == R.id.open) {
            // Does nothing until the install broadcast has supplied a package name and that
            // package is installed.
            if (!TextUtils.isEmpty(packageName) && LYPackageUtils.isInstall(mContext, packageName)) {
                LYPackageUtils.openApp(mContext, packageName);
                // The 10-second timer starts only if the task manager reports resumed at this
                // moment. Otherwise `OpenAppRunnable` runs 5000 ms later with this dialog.
                if (LYGameTaskManager.getInstance().isResumed()) {
                    openedApp = true;
                    startTime = System.currentTimeMillis();
                } else {
                    new Handler().postDelayed(new OpenAppRunnable(this), 5000);
                }
            }
        } else if (id == R.id.to) {
            // Once the task is done, the final button only dismisses; otherwise what it submits
            // depends on `stage`.
            if (taskDone) {
                dismiss();
            } else {
                switch (stage) {
                    case 1:
                        // The `requesting` guard blocks a second submit. The device check runs
                        // before the flag is set, so after a failed check a later tap can try
                        // again.
                        if (!requesting) {
                            if (CheatChecker.detectCheat(mContext)) {
                                LYToastUtils.show(mContext, "设备异常");
                                return;
                            }
                            requesting = true;
                            LYEventCommit.commitActiveTaskEvent(mContext, "提现解锁_穿山甲拉新安装激活");
                            progressDialog = new ProgressDialog(mContext);
                            progressDialog.setMessage("提交中，请稍候");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            // Builds the request with the user's token and sends a copy of the
                            // builder, with `WithdrawRequestListener2` handling the reply.
                            WithdrawalsExtraRequest.Default builder = new WithdrawalsExtraRequest.Default(mContext);
                            builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
                            builder.copy().request(new WithdrawRequestListener2(this));
                        }
                        break;
                    // The level-up stage submits nothing here; it closes and logs an event.
                    case 3:
                        dismiss();
                        LYEventCommit.commitActiveTaskEvent(mContext, "升级任务_穿山甲拉新安装激活");
                        break;
                    // This branch dereferences `taskInfo`, so a stage 4 dialog must be opened
                    // through `showTaskInfo` with a non-null task.
                    case 4:
                        if (!requesting) {
                            if (CheatChecker.detectCheat(mContext)) {
                                LYToastUtils.show(mContext, "设备异常");
                                return;
                            }
                            requesting = true;
                            LYEventCommit.commitActiveTaskEvent(mContext, "现金任务_" + taskInfo.ad_platform + "_激励视频");
                            progressDialog = new ProgressDialog(mContext);
                            progressDialog.setMessage("提交中，请稍候");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            // Extended tasks use a request that also carries the ad type; ordinary
                            // tasks use the builder request without it. Both send this showing's
                            // `orderId` as the task id.
                            if (taskInfo.ext) {
                                SubmitExtVipTaskRequest.Builder builder = new SubmitExtVipTaskRequest.Builder(mContext);
                                builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
                                builder.taskReward = taskInfo.reward;
                                builder.taskId = orderId;
                                builder.adType = taskInfo.ad_type;
                                builder.adPlatform = taskInfo.ad_platform;
                                new SubmitExtVipTaskRequest(builder.context, builder).request(new ExtVipTaskCallback(this));
                            } else {
                                new SubmitVipTaskRequest.Builder(mContext).setToken(LYGameTaskManager.getInstance().getUserInfo().token).setTaskReward(taskInfo.reward).setTaskId(orderId).setAdPlatform(taskInfo.ad_platform).build().request(new VipTaskRequestListener2(this));
                            }
                        }
                        break;
                    // Commits task type 8 with a key made from "task_download" followed by the
                    // user id.
                    case 5:
                        if (!requesting) {
                            if (CheatChecker.detectCheat(mContext)) {
                                LYToastUtils.show(mContext, "设备异常");
                                return;
                            }
                            requesting = true;
                            LYEventCommit.commitActiveTaskEvent(mContext, "下载任务_穿山甲拉新激活");
                            progressDialog = new ProgressDialog(mContext);
                            progressDialog.setMessage("提交中，请稍候");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            new LYTaskUtils(mContext).commitTask(8, StringUtils.build(
                                    StringUtils.newBuilder("task_download")
                                            .append(LYGameTaskManager.getInstance().getUserInfo().user_id))
                                    , new VipTaskCallback(this));
                        }
                        break;
                    case 2:
                        // `updateStepView(4)` sets this exact step-3 text in stage 2, so the text
                        // shows whether the user took the "not installed" path. Type 36 claims the
                        // single coin, and the other path commits type 39 with a detail value of
                        // 5.
                        if (step3Desc.getText().toString().equals("领取1个视频币")) {
                            if (!requesting) {
                                requesting = true;
                                LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "加速提现_超级加速_完成观看");
                                LYEventCommit.commitActiveTaskEvent(mContext, "视频币_穿山甲激励视频播放");
                                progressDialog = new ProgressDialog(mContext);
                                progressDialog.setMessage("提交中，请稍候");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                // The key is "video_coin_" plus the user id; for example, user id
                                // 42 gives "video_coin_42".
                                new LYTaskUtils(mContext).commitTask(36, StringUtils.build(
                                        StringUtils.newBuilder("video_coin_")
                                                .append(LYGameTaskManager.getInstance().getUserInfo().user_id))
                                        , new WithdrawTaskCallback2(this));
                            }
                        } else {
                            if (!requesting) {
                                requesting = true;
                                LYEventCommit.commitActiveTaskEvent(mContext, "视频币_穿山甲拉新安装激活");
                                LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "加速提现_超级加速_完成激活");
                                progressDialog = new ProgressDialog(mContext);
                                progressDialog.setMessage("提交中，请稍候");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                new LYTaskUtils(mContext).commitTaskWithDetail(39, StringUtils.build(
                                        StringUtils.newBuilder("video_coin_multi_")
                                                .append(LYGameTaskManager.getInstance().getUserInfo().user_id))
                                        , 5, new WithdrawTaskCallback(this));
                            }
                        }
                        break;
                    // Dismisses first and then tells the listener, if one was set, that the
                    // withdrawal step succeeded.
                    case 6:
                        dismiss();
                        if (onSucceedListener != null) {
                            onSucceedListener.onSucceed();
                        }
                        break;
                    default:
                }
            }
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        current = null;
        // `unregisterReceiver` throws IllegalArgumentException for a receiver that was never
        // registered, such as when the dialog never reached `onShow`; that exception is swallowed.
        try {
            mContext.unregisterReceiver(packageReceiver);
        } catch (Exception e) {
        }
        // Removing the listener stops the ten-second check from running against a closed dialog.
        LYGameTaskManager.getInstance().setOnActivityActiveListener(null);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Derives a new order id from "vip_task", the current time in milliseconds and the user
        // id, so reopening never reuses an id.
        orderId = StringUtils.md5Append(
                StringUtils.newBuilder("vip_task").append(System.currentTimeMillis()),
                LYGameTaskManager.getInstance().getUserInfo().user_id);
        // The reset to step 1 must come before `setStage`, because stages 4 and 6 may then move
        // straight to step 3 when progress is already complete.
        updateStepView(1);
        setStage(stage);

        // Package broadcasts carry a "package:" URI, so the filter needs the "package" data scheme
        // or it would match nothing.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        mContext.registerReceiver(packageReceiver, filter);

        // The switch-source link is offered only when location is allowed, the task is not
        // extended, and the task says it can change platform.
        boolean showChangeAd = LYGameTaskManager.getInstance().getUserInfo().user_location_allowed && taskInfo != null && !taskInfo.ext && taskInfo.canChangePlatform();
        LYLog.d(tag, "showChangeAd: " + showChangeAd);
        if (showChangeAd) {
            // The link appears only after 10000 ms, giving the current ad source a chance first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SpannableString spannableString = new SpannableString("无法完成任务？点击切换广告源");
                    // The underline covers indexes 0 to 14, the full 14-character prompt.
                    spannableString.setSpan(new UnderlineSpan(), 0, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    switchAdText.setText(spannableString);
                    switchAdText.setVisibility(View.VISIBLE);
                    switchAdText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes this dialog and reopens one at stage 4 with the alternate
                            // task and a null callback; if `changePlatform` returns null, nothing
                            // reopens.
                            dismiss();
                            if (taskInfo != null) {
                                LYVipTaskInfo info = taskInfo.changePlatform();
                                if (info != null) {
                                    showTaskInfo(mContext, null, info, 4);
                                }
                            }
                        }
                    });
                }
            }, 10000);
        }

        LYGameTaskManager.getInstance().setOnActivityActiveListener(new OnActivityActiveListener() {
            @Override
            public void onResume() {
                // Each app opening is judged once: leaving at 12 s after `startTime` reaches step
                // 3, leaving at 6 s shows a toast, and either way `openedApp` is cleared so the
                // user must open the app again.
                if (openedApp) {
                    if (System.currentTimeMillis() - startTime >= 10 * 1000) {
                        updateStepView(3);
                    } else {
                        LYToastUtils.show(mContext, "打开时间不足10秒");
                    }
                    openedApp = false;
                }
            }

            @Override
            public void onPause() {
            }
        });
    }

    /**
     * Reacts only to package-added broadcasts, records the package name, and advances to step 2
     * when an install is awaited.
     */
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null) {
                LYLog.i(tag, "action: " + action);
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Extended video tasks have no install step, so installs are ignored for them.
                if (taskInfo != null && taskInfo.ext && "video".equals(taskInfo.ad_type)) {
                    // 视频广告的时候
                    return;
                }
                // Stage 6 tracks video progress instead of an install, so installs are ignored
                // there too.
                if (stage == 6) {
                    return;
                }
                String dataString = intent.getDataString();
                // The scheme-specific part of "package:com.example.app" is "com.example.app". The
                // name is stored even when no install is awaited, so the open button can still use
                // it.
                packageName = URI.create(dataString).getSchemeSpecificPart();
                if (waitingInstall && !TextUtils.isEmpty(packageName)) {
                    updateStepView(2);
                }
            }
        }
    };

    /**
     * A static entry point so the callback objects can move the indicator.
     */
    public static void refreshStep(TaskDialogLauncher dialog, int step) {
        dialog.updateStepView(step);
    }

    /**
     * Draws the indicator: each step has two lines and an icon, lines up to the current step turn
     * green, and only that step's button is clickable. The outermost lines (`guideLine11`,
     * `guideLine32`) are always hidden.
     */
    public final void updateStepView(int step) {
        switch (step) {
            // Step 1: everything gray and only go is clickable. In stage 2 it also restores the
            // step texts that step 4 replaces.
            case 1:
                guideLine11.setVisibility(View.INVISIBLE);
                guideLine12.setVisibility(View.VISIBLE);
                guideLine12.setBackgroundColor(grayColor);
                guideImg1.setImageResource(R.drawable.guide_01);

                guideLine21.setVisibility(View.VISIBLE);
                guideLine21.setBackgroundColor(grayColor);
                guideLine22.setVisibility(View.VISIBLE);
                guideLine22.setBackgroundColor(grayColor);
                guideImg2.setImageResource(R.drawable.guide_02);

                guideLine31.setVisibility(View.VISIBLE);
                guideLine31.setBackgroundColor(grayColor);
                guideLine32.setVisibility(View.INVISIBLE);
                guideImg3.setImageResource(R.drawable.guide_02);

                goImg.setBackgroundResource(R.drawable.btn_task_go);
                goBtn.setClickable(true);
                openImg.setBackgroundResource(R.drawable.btn_task_undo);
                openBtn.setClickable(false);
                toImg.setBackgroundResource(R.drawable.btn_task_undo);
                toBtn.setClickable(false);

                if (stage == 2) {
                    step2Title.setText("成功安装APP并打开");
                    step2Desc.setText("打开APP，试玩后返回本页面");
                    step3Desc.setText("领取视频币");
                }
                break;
            // Step 2: the video step is done, its button shows the finished image, and only open
            // is clickable.
            case 2:
                guideLine11.setVisibility(View.INVISIBLE);
                guideLine12.setVisibility(View.VISIBLE);
                guideLine12.setBackgroundColor(greenColor);
                guideImg1.setImageResource(R.drawable.guide_01);
                guideLine21.setVisibility(View.VISIBLE);
                guideLine21.setBackgroundColor(greenColor);
                guideLine22.setVisibility(View.VISIBLE);
                guideLine22.setBackgroundColor(grayColor);
                guideImg2.setImageResource(R.drawable.guide_01);
                guideLine31.setVisibility(View.VISIBLE);
                guideLine31.setBackgroundColor(grayColor);
                guideLine32.setVisibility(View.INVISIBLE);
                guideImg3.setImageResource(R.drawable.guide_02);
                goImg.setBackgroundResource(R.drawable.btn_task_end);
                goBtn.setClickable(false);
                openImg.setBackgroundResource(R.drawable.btn_open);
                openBtn.setClickable(true);
                toImg.setBackgroundResource(R.drawable.btn_task_undo);
                toBtn.setClickable(false);
                break;
            // Step 3: all lines green, go and open disabled, and the final button enabled with a
            // withdraw image if the task is done, or a receive image if not.
            case 3:
                guideLine11.setVisibility(View.INVISIBLE);
                guideLine12.setVisibility(View.VISIBLE);
                guideLine12.setBackgroundColor(greenColor);
                guideImg1.setImageResource(R.drawable.guide_01);
                guideLine21.setVisibility(View.VISIBLE);
                guideLine21.setBackgroundColor(greenColor);
                guideLine22.setVisibility(View.VISIBLE);
                guideLine22.setBackgroundColor(greenColor);
                guideImg2.setImageResource(R.drawable.guide_01);
                guideLine31.setVisibility(View.VISIBLE);
                guideLine31.setBackgroundColor(greenColor);
                guideLine32.setVisibility(View.INVISIBLE);
                guideImg3.setImageResource(R.drawable.guide_01);
                goImg.setBackgroundResource(R.drawable.btn_task_end);
                goBtn.setClickable(false);
                openImg.setBackgroundResource(R.drawable.btn_task_end);
                openBtn.setClickable(false);
                if (taskDone) {
                    toImg.setBackgroundResource(R.drawable.btn_to_withdraw);
                } else {
                    toImg.setBackgroundResource(R.drawable.btn_task_receive);
                }
                toBtn.setClickable(true);
                break;
            // Step 4 applies only to stage 2 and leaves the lines unchanged. It swaps in the
            // "claim one coin" texts, which `onClick` later compares against, and enables the
            // final button.
            case 4:
                if (stage == 2) {
                    step2Title.setText("未下载安装APP");
                    step2Desc.setText("点击'前往'重新获取大量视频币");
                    step3Desc.setText("领取1个视频币");
                    toImg.setBackgroundResource(R.drawable.btn_task_receive);
                    toBtn.setClickable(true);
                }
                break;
        }
    }

    /**
     * Stores the stage and fills the title, the two tips and the step-3 text. It is called once by
     * the show helpers before `show()` and again from `onShow`.
     */
    public void setStage(int stage) {
        this.stage = stage;
        if (stage == 1) {
            title.setText("解锁提现");
            tipsOne.setText("今日提现次数已用尽，恭喜你获得限时提现资格");
            tipsTwo.setText("完成以下任务 解锁提现资格");
            step3Desc.setText("获得提现资格");
        } else if (stage == 2) {
            title.setText("幸运超级加倍");
            tipsOne.setText("下载并试玩APP");
            tipsTwo.setText("领取大量视频币");
            step3Desc.setText("领取视频币");
        } else if (stage == 3) {
            title.setText("提升等级任务");
            tipsOne.setText("下载并试玩APP");
            tipsTwo.setText("提升等级解锁专享提现档位");
            step3Desc.setText("获得专享提现资格");
        } else if (stage == 4) {
            title.setText("现金任务");
            tipsOne.setText("您被现金任务砸中啦");
            tipsTwo.setText("完成以下任务，现金红包直接到账微信");
            // Stage 4 dereferences `taskInfo` here, so it must already be set, as `showTaskInfo`
            // does.
            String rewardStr = StringUtils.appendTwo(new StringBuilder(), taskInfo.reward, "元现金");
            SpannableString spannableString = new SpannableString("领取" + rewardStr + "，秒到账");
            // Coloring starts at index 2 to skip the two-character prefix and ends at 2 plus the
            // reward text's length, so only the amount is colored.
            step3Desc.setText(LYTextColorUtils.setSpan(mContext, spannableString, false, 0xFFFF1000, 2, 2 + rewardStr.length(), 18, null));
            // Extended video tasks replace step one with "watch N videos" plus a count/max
            // progress line and hide step two. Once the count reaches the maximum (for example 3
            // of 3), the indicator jumps to step 3.
            if (taskInfo.ext && "video".equals(taskInfo.ad_type)) {
                oneStepTitle.setText(StringUtils.newBuilder("观看").append(taskInfo.max).append("个视频广告").toString());
                StringUtils.setTextWithInt(StringUtils.newBuilder("任务完成进度：").append(taskInfo.count).append("/"), taskInfo.max, oneStepDesc);
                stepTwoLayout.setVisibility(View.GONE);
                if (taskInfo.count >= taskInfo.max) {
                    updateStepView(3);
                }
            }
        } else if (stage == 5) {
            title.setText("下载任务");
            tipsOne.setText("下载并试玩APP");
            tipsTwo.setText("完成后可签到");
            step3Desc.setText("完成后可签到");
        } else if (stage == 6) {
            title.setText("解锁提现");
            tipsOne.setText("今日奖励金提现名额已用完，恭喜你获得限时提现资格");
            tipsTwo.setText("完成以下任务 解锁提现资格");
            // An empty or null `cashAmount` falls back to the generic text; otherwise the amount
            // is shown with a unit.
            if (TextUtils.isEmpty(cashAmount)) {
                step3Desc.setText("获得提现资格");
            } else {
                StringUtils.setTextAppend(StringUtils.newBuilder("提现"), cashAmount, "元", step3Desc);
            }
            // Reads the video progress from the task map entry keyed 10006. If that entry is
            // missing, the default steps stay visible.
            LYTaskInfo ad = LYGameTaskManager.getInstance().getTaskInfoMaps().get(10006);
            if (ad != null) {
                oneStepTitle.setText(StringUtils.newBuilder("观看").append(ad.max).append("个视频广告").toString());
                StringUtils.setTextWithInt(StringUtils.newBuilder("任务完成进度：").append(ad.count).append("/"), ad.max, oneStepDesc);
                stepTwoLayout.setVisibility(View.GONE);
                if (ad.count >= ad.max) {
                    updateStepView(3);
                }
            }
        }
    }

    /**
     * Closes any live dialog, then builds the new one and sets its callback and stage before
     * showing it.
     */
    public static void showStage(Context context, TaskStateListener callback, int stage) {
        if (current != null) {
            current.dismiss();
        }
        current = new TaskDialogLauncher(context);
        current.callback = callback;
        current.setStage(stage);
        current.show();
    }

    /**
     * Sets `taskInfo` before `setStage` because stage 4 reads it right away.
     */
    public static void showTaskInfo(Context context, TaskStateListener callback, LYVipTaskInfo taskInfo, int stage) {
        if (current != null) {
            current.dismiss();
        }
        current = new TaskDialogLauncher(context);
        current.taskInfo = taskInfo;
        current.callback = callback;
        current.setStage(stage);
        current.show();
    }

    /**
     * Sets `cashAmount` before `setStage` so the stage 6 text includes it. The success listener
     * can be set afterwards because it is read only when the final button is tapped.
     */
    public static void showCashTask(Context context, int stage, String amount, OnSucceedListener onSucceedListener) {
        if (current != null) {
            current.dismiss();
        }
        current = new TaskDialogLauncher(context);
        current.cashAmount = amount;
        current.setStage(stage);
        current.onSucceedListener = onSucceedListener;
        current.show();
    }

}
