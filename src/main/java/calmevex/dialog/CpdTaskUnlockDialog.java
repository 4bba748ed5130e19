/*
 * Runs a modal, multi-step "install and open an app" task that unlocks a reward, withdrawal or
 * check-in, depending on the task type passed to the static factories. onShow picks the app to
 * promote: a retained ad record from the local database, a download ad from the ad view, or an
 * update task fetched from the server. Ad and network callbacks post numbered messages to a
 * main-looper handler, which either shows the task or runs a per-type fallback. Broadcast
 * receivers and an activity-resume listener move the shared flags from downloaded to installed to
 * opened-long-enough, and refreshButtons redraws the step indicators from those flags. Once
 * readyToReceive is set, the end button submits the type-specific request, and onDismissed
 * unregisters everything.
 */
package calmevex.dialog;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbero.ads.view.DownloadAdView;
import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYImageLoader;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.dialog.LYTipsDialog;
import com.jalbero.tasks.impl.OnActivityActiveListener;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.model.LYUpdateTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.model.LYVipTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTextColorUtils;
import com.jalbero.tasks.utils.LYToastUtils;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.dalriria.dowanload.AppDownloadUtils;
import com.dalriria.model.DalriRiaCpdInfo;

import calmevex.util.StringUtils;
import calmevex.callback.TaskStateListener;
import calmevex.download2.Downloader;
import calmevex.files.CheatChecker;
import calmevex.report.AdInfo;
import calmevex.report.TaskReporter;
import calmevex.request.GetUpdateTaskRequest;
import calmevex.request.SubmitVipTaskRequest;
import calmevex.request.WithdrawalsExtraRequest;
import calmevex.response.UpdateTaskResponse;
import calmevex.retainedad.RetainedAdDBUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One step indicator whose state lives entirely in mutable public fields. The order of progress
 * is: task shown, then download or install, then appInstalled, then app opened, then
 * readyToReceive, then submission. Each receiver or callback that changes one of these flags calls
 * refreshButtons afterwards so the views stay in step with the fields.
 */
public class CpdTaskUnlockDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * Inflates the panel and caches every view that later methods touch. These fields must be
     * bound before setTaskType or refreshButtons run. The task button gets no click listener here;
     * showTaskInfo attaches it only for retained-ad and update tasks, so until then the button
     * does nothing.
     */
    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_cpd_task_unlock, null);

        view.findViewById(R.id.close).setOnClickListener(this);
        titleView = view.findViewById(R.id.tv_title);
        tipsView1 = view.findViewById(R.id.tv_tips_1);
        tipsView2 = view.findViewById(R.id.tv_tips_2);
        resultView = view.findViewById(R.id.tv_result);
        taskNameView = view.findViewById(R.id.tv_task_name);
        taskDescView = view.findViewById(R.id.tv_task_desc);
        iconView = view.findViewById(R.id.iv_task_icon);
        adContainer = view.findViewById(R.id.native_ad_container);
        adViewContainer = view.findViewById(R.id.ad_view);
        taskButton = view.findViewById(R.id.iv_task);
        endButton = view.findViewById(R.id.iv_end);
        endButton.setOnClickListener(this);
        lineFour = view.findViewById(R.id.view_line_four);
        lineFive = view.findViewById(R.id.view_line_five);
        pointFiveView = view.findViewById(R.id.iv_point_five);
        // Stays hidden until the delayed runnable in onShow reveals it and gives it a click
        // handler.
        switchAdText = view.findViewById(R.id.tv_qiehuan);

        return view;
    }

    public TextView titleView;
    public TextView tipsView1;
    public TextView tipsView2;
    public TextView resultView;
    public TextView taskNameView;
    public TextView taskDescView;
    public ImageView iconView;
    public NativeAdContainer adContainer;
    public ViewGroup adViewContainer;
    public DownloadAdView adView;
    public ImageView taskButton;
    public ImageView endButton;
    public TextView switchAdText;
    public View lineFour;
    public View lineFive;
    public ImageView pointFiveView;

    /**
     * These are the three possible task sources. showTaskInfo checks them in this order,
     * taskAdInfo, then cpdInfo, then updateTaskInfo, so if several are set the first non-null one
     * decides what is shown.
     */
    public AdInfo taskAdInfo;
    public LYUpdateTaskInfo updateTaskInfo;
    public DalriRiaCpdInfo cpdInfo;
    /**
     * Set only through showVipDialog or the platform fallback for type 4. Type 4 reads its reward
     * and ad_platform without a null check.
     */
    public LYVipTaskInfo vipTaskInfo;

    public String logTag = "LYCpdTaskUnlockDialog";

    /**
     * Set when the user starts a download, either from the ad view's click callback or from the
     * task button. packageAddedReceiver only accepts an install for the download ad or the update
     * task after this flag is set.
     */
    public boolean clickedDownload;
    /**
     * Once true, the end button submits the task instead of opening the app, and refreshButtons
     * shows every step as complete.
     */
    public boolean readyToReceive;
    /**
     * Set when the app is opened while the host activity is resumed. The resume listener then
     * measures how long the user stayed away, starting from openTime.
     */
    public boolean appOpenPending;
    public long openTime;
    /**
     * Set just before a submission request is sent, so a second tap during the request returns
     * early instead of sending a duplicate.
     */
    public boolean submitting;
    public ProgressDialog progressDialog;
    /**
     * Values 1 to 6 select the texts in setTaskType, the submission branch in onClick, and the
     * fallback branches in the handler.
     */
    public int taskType;
    /**
     * Holds the dialog opened by the static factories. They dismiss any previous one first, so
     * only one is tracked at a time, and onDismissed clears the field.
     */
    public static CpdTaskUnlockDialog currentDialog;
    public TaskStateListener listener;
    /**
     * Built fresh in each onShow and sent as the task id of the type 4 submission.
     */
    public String sessionId;
    /**
     * When true, both the end and close buttons simply dismiss, and refreshButtons shows the
     * withdraw button.
     */
    public boolean allStepsDone;
    /**
     * Shown in the type 6 result text and forwarded to the type 6 cash-task fallback.
     */
    public String rewardAmount;
    public OnSucceedListener succeedListener;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_end) {
            if (allStepsDone) {
                dismiss();

            } else if (readyToReceive) {
                if (taskType == 1) {
                    // Repeated taps while a submission is in flight are ignored.
                    if (submitting) {
                        return;
                    }

                    // If cheating is detected on the device, only a toast is shown. submitting is
                    // not set, so the user can tap again later.
                    if (CheatChecker.detectCheat(mContext)) {
                        LYToastUtils.show(mContext, "设备异常");

                    } else {
                        submitting = true;
                        // The analytics event name records which source supplied the app: the
                        // download ad if cpdInfo is set, otherwise the retained ad.
                        if (cpdInfo != null) {
                            LYEventCommit.commitActiveTaskEvent(mContext, "提现解锁_珊瑚下载");
                        } else {
                            LYEventCommit.commitActiveTaskEvent(mContext, "提现解锁_穿山甲安装激活");
                        }

                        // The progress dialog is not cancelable, so the user cannot interact until
                        // the request listener dismisses it.
                        progressDialog = new ProgressDialog(mContext);
                        progressDialog.setMessage("提交中，请稍候");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        WithdrawalsExtraRequest.Default request = new WithdrawalsExtraRequest.Default(mContext);
                        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
                        // The listener gets a reference to this dialog, so the result handling can
                        // close the progress dialog and update the state fields.
                        request.copy().request(new WithdrawRequestListener(this));
                    }

                } else if (taskType == 2) {
                    if (submitting) {
                        return;
                    }
                    // Unlike types 1, 4, 5 and 6, this branch sends the submission without calling
                    // the cheat check.
                    submitting = true;
                    if (cpdInfo != null) {
                        LYEventCommit.commitActiveTaskEvent(mContext, "视频币_珊瑚下载");
                    } else {
                        LYEventCommit.commitActiveTaskEvent(mContext, "视频币_穿山甲安装激活");
                    }
                    LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "加速提现_超级加速_完成激活");

                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setMessage("提交中，请稍候");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    LYTaskUtils utils = new LYTaskUtils(mContext);
                    // Commits task 39 under a key made of a fixed prefix and the user id. For
                    // example, user_id 42 gives "video_coin_multi_42".
                    utils.commitTaskWithDetail(39, "video_coin_multi_" + LYGameTaskManager.getInstance().getUserInfo().user_id, 5, new TaskResultCallback(this));

                } else if (taskType == 3) {
                    // Type 3 sends nothing to the server. It only records which source was
                    // completed and closes the dialog.
                    if (cpdInfo != null) {
                        LYEventCommit.commitActiveTaskEvent(mContext, "升级任务_珊瑚下载");
                    } else if (updateTaskInfo != null) {
                        LYEventCommit.commitActiveTaskEvent(mContext, "升级任务_LimobiCpd下载");
                    } else {
                        LYEventCommit.commitActiveTaskEvent(mContext, "升级任务_穿山甲安装激活");
                    }
                    dismiss();

                } else if (taskType == 4) {
                    if (submitting) {
                        return;
                    }

                    if (CheatChecker.detectCheat(mContext)) {
                        LYToastUtils.show(mContext, "设备异常");

                    } else {
                        submitting = true;
                        LYEventCommit.commitActiveTaskEvent(mContext, "现金任务_珊瑚下载");
                        progressDialog = new ProgressDialog(mContext);
                        progressDialog.setMessage("提交中，请稍候");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        SubmitVipTaskRequest.Builder builder = new SubmitVipTaskRequest.Builder(mContext);
                        builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
                        builder.taskReward = vipTaskInfo.reward;
                        builder.taskId = sessionId;
                        builder.adPlatform = vipTaskInfo.ad_platform;
                        SubmitVipTaskRequest request = new SubmitVipTaskRequest(builder.context, builder);
                        request.request(new VipTaskRequestListener(this));
                    }

                } else if (taskType == 5) {
                    if (submitting) {
                        return;
                    }

                    if (CheatChecker.detectCheat(mContext)) {
                        LYToastUtils.show(mContext, "设备异常");

                    } else {
                        submitting = true;
                        LYEventCommit.commitActiveTaskEvent(mContext, "下载任务_珊瑚下载");
                        progressDialog = new ProgressDialog(mContext);
                        progressDialog.setMessage("提交中，请稍候");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        LYTaskUtils utils = new LYTaskUtils(mContext);
                        // Type 5 commits task 8 and type 6 below commits task 10007. Each key is a
                        // prefix joined to the user id.
                        utils.commitTask(8, "task_download" + LYGameTaskManager.getInstance().getUserInfo().user_id, new DownloadTaskCommitCallback(this));
                    }

                } else if (taskType == 6) {
                    if (submitting) {
                        return;
                    }

                    if (CheatChecker.detectCheat(mContext)) {
                        LYToastUtils.show(mContext, "设备异常");

                    } else {
                        submitting = true;
                        LYEventCommit.commitActiveTaskEvent(mContext, "下载任务_珊瑚下载");
                        progressDialog = new ProgressDialog(mContext);
                        progressDialog.setMessage("提交中，请稍候");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        LYTaskUtils utils = new LYTaskUtils(mContext);
                        utils.commitTask(10007, "cpl_cpd" + LYGameTaskManager.getInstance().getUserInfo().user_id, new CplTaskCommitCallback(this));
                    }
                }

            } else if (appInstalled && !TextUtils.isEmpty(installedPackage) && LYPackageUtils.isInstall(mContext, installedPackage)) {
                LYPackageUtils.openApp(mContext, installedPackage);
                // For a retained ad, marks its permission flag and writes the record back, so the
                // database reflects that the app was opened.
                if (taskAdInfo != null) {
                    if (taskAdInfo.permissions != null) {
                        taskAdInfo.permissions.writeStorage = true;
                    }
                    RetainedAdDBUtils.updateTask(mContext, taskAdInfo);
                }
                // Report 1003 is sent only while installReport is false on the update task.
                if (updateTaskInfo != null && !updateTaskInfo.installReport) {
                    TaskReporter.report(mContext, updateTaskInfo, 1003);
                }
                // If the host activity is resumed at click time, the check happens in onResume
                // when the user comes back. For example, opening at t=0 and returning at 12 s
                // gives an offset of 12000, which is at least 10000, so the dialog becomes ready.
                // Otherwise a fixed 5-second delay grants readiness without measuring.
                if (LYGameTaskManager.getInstance().isResumed()) {
                    appOpenPending = true;
                    openTime = System.currentTimeMillis();

                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            readyToReceive = true;
                            refreshButtons();
                        }
                    }, 5000);
                }
            }

        } else if (id == R.id.close) {
            // A finished task closes at once. Otherwise a confirmation dialog appears, where the
            // left button does nothing and the right button closes this dialog.
            if (allStepsDone) {
                dismiss();
                return;
            }
            LYTipsDialog tipsDialog = new LYTipsDialog(mContext, new LYTipsDialog.OnButtonClickListener() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {
                    dismiss();
                }
            });
            tipsDialog.setMessage("任务未完成，是否退出？");
            tipsDialog.setLeftButtonName("取消");
            tipsDialog.setRightButtonName("退出");
            tipsDialog.show();

        } else if (id == R.id.iv_task) {
            // Update-task states: status 0 means a download is running, so only a toast is shown.
            // Status 2 with the file still on disk reinstalls from that path. Any other state,
            // including status 2 with the file deleted, starts a new download.
            if (updateTaskInfo != null) {
                if (updateTaskInfo.status == 0) {
                    LYToastUtils.show(mContext, "下载中，请稍候");

                } else {
                    if (updateTaskInfo.status == 2 && new File(updateTaskInfo.path).exists()) {
                        LYPackageUtils.installApp(mContext, updateTaskInfo.path);

                    } else {
                        clickedDownload = true;
                        Downloader downloader = new Downloader(mContext);
                        // Every download callback writes the new status into updateTaskInfo and
                        // then redraws, so the button text follows the download.
                        downloader.listener = new Downloader.DownloadListener2() {
                            @Override
                            public void onFileReady(String path) {
                                // Records the finished file and its path, sends report 1002 unless
                                // downloadReport is already set, and immediately opens the
                                // installer for that path.
                                updateTaskInfo.status = 2;
                                updateTaskInfo.path = path;
                                refreshButtons();
                                if (!updateTaskInfo.downloadReport) {
                                    TaskReporter.report(mContext, updateTaskInfo, 1002);
                                }
                                LYPackageUtils.installApp(mContext, path);
                            }

                            @Override
                            public void onProgress(int progress) {
                                updateTaskInfo.status = 0;
                                updateTaskInfo.downloadProgress = progress;
                                refreshButtons();
                            }

                            @Override
                            public void onError() {
                                updateTaskInfo.status = -1;
                                refreshButtons();
                            }

                            @Override
                            public void onComplete() {
                                updateTaskInfo.status = -1;
                                refreshButtons();
                            }
                        };
                        // startDownload may throw. The exception is only printed, and the status
                        // below is still set to 0.
                        downloader.url = updateTaskInfo.download_url;
                        try {
                            downloader.startDownload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Status 0 is set right after starting, so a second tap takes the
                        // "downloading" toast branch instead of starting a parallel download.
                        updateTaskInfo.status = 0;
                        // The click report 1001 and the platform click event are sent only while
                        // clickReport is false.
                        if (!updateTaskInfo.clickReport) {
                            TaskReporter.report(mContext, updateTaskInfo, 1001);
                            LYGameTaskManager.getInstance().reportAdEvent("limobi", "cpd", 2);
                        }
                    }
                }

            } else if (taskAdInfo != null) {
                // For a retained ad, the packageName field is what gets handed to installApp, the
                // same call that receives an APK file path in the update branch.
                LYPackageUtils.installApp(mContext, taskAdInfo.packageName);
                LYGameTaskManager.getInstance().reportAdEvent("toutiao", "reward_video", 2);
            }
        }
    }

    /**
     * Listens for system package installs. The intent data is a URI such as
     * "package:com.example.app", and getSchemeSpecificPart turns it into "com.example.app".
     * Branches are checked in order: download ad, retained ad, then update task.
     */
    public BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data == null) {
                return;
            }
            String action = data.getAction();
            if (action != null) {
                LYLog.i(logTag, "action: " + action);
            }

            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                String packageName = URI.create(data.getDataString()).getSchemeSpecificPart();
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }

                // For the download ad, any newly installed package counts once a download was
                // clicked. The name is not compared with cpdInfo, and the installed package's app
                // name is stored in the retained-ad table.
                if (cpdInfo != null && clickedDownload) {
                    installedPackage = packageName;
                    appInstalled = true;
                    refreshButtons();
                    RetainedAdDBUtils.updateApp(mContext, LYPackageUtils.getAppName(mContext, installedPackage));

                } else if (taskAdInfo != null && packageName.equals(taskAdInfo.title)) {
                    installedPackage = packageName;
                    appInstalled = true;
                    RetainedAdDBUtils.updateApp(mContext, taskAdInfo.url);
                    refreshButtons();

                } else if (updateTaskInfo != null && packageName.equals(updateTaskInfo.package_name)) {
                    if (clickedDownload) {
                        installedPackage = packageName;
                        appInstalled = true;
                        refreshButtons();
                    }
                }
            }
        }
    };

    public boolean appInstalled;
    public String installedPackage;

    /**
     * Listens for the download library's own broadcasts about the current download ad and maps
     * them onto cpdInfo.status: start 1, fail -1, downloaded 2, progress 1 with a percentage,
     * install start 3, installed 4. These codes are the same ones that refreshButtons and
     * markDownloadStatus use.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action != null) {
                LYLog.i(logTag, "clickListenerReceiver action: " + action);
            }

            if ("APP_DOWNLOAD_START".equals(action)) {
                String packageName = intent.getStringExtra("packageName");
                DalriRiaCpdInfo ad = cpdInfo;
                // Broadcasts about any other package are ignored, so downloads started from other
                // screens leave this dialog unchanged.
                boolean isCurrentPackage = ad != null && packageName.equals(ad.packageName);
                if (isCurrentPackage) {
                    ad.status = 1;
                    ad.downloadProgress = 0;
                    refreshButtons();
                }

            } else if ("APP_DOWNLOAD_FAIL".equals(action)) {
                String packageName = intent.getStringExtra("packageName");
                DalriRiaCpdInfo ad = cpdInfo;
                boolean isCurrentPackage = ad != null && packageName.equals(ad.packageName);
                if (isCurrentPackage) {
                    ad.status = -1;
                    ad.downloadProgress = 0;
                    refreshButtons();
                }

            } else if ("APP_DOWNLOAD_SUCCEED".equals(action)) {
                String packageName = intent.getStringExtra("packageName");
                DalriRiaCpdInfo ad = cpdInfo;
                boolean isCurrentPackage = ad != null && packageName.equals(ad.packageName);
                if (isCurrentPackage) {
                    ad.status = 2;
                    ad.downloadProgress = 0;
                    refreshButtons();
                }

            } else if ("APP_DOWNLOAD_PROGRESS".equals(action)) {
                String packageName = intent.getStringExtra("packageName");
                int progress = intent.getIntExtra("progress", 0);
                DalriRiaCpdInfo ad = cpdInfo;
                boolean isCurrentPackage = ad != null && packageName.equals(ad.packageName);
                if (isCurrentPackage) {
                    ad.status = 1;
                    ad.downloadProgress = progress;
                    refreshButtons();
                }

            } else if ("APP_INSTALL_START".equals(action)) {
                String packageName = intent.getStringExtra("packageName");
                DalriRiaCpdInfo ad = cpdInfo;
                boolean isCurrentPackage = ad != null && packageName.equals(ad.packageName);
                if (isCurrentPackage) {
                    ad.status = 3;
                    ad.downloadProgress = 0;
                    refreshButtons();
                }

            } else if ("APP_INSTALL_SUCCEED".equals(action)) {
                String packageName = intent.getStringExtra("packageName");
                DalriRiaCpdInfo ad = cpdInfo;
                boolean isCurrentPackage = ad != null && packageName.equals(ad.packageName)
                        && LYPackageUtils.isInstall(mContext, packageName);
                if (isCurrentPackage) {
                    ad.status = 4;
                    ad.downloadProgress = 0;
                    // Marks the ad as installed, commits it through the ad view, and records the
                    // package, so the end button's open branch can launch it. adView is set
                    // whenever cpdInfo is, because both come from loadDalririaAd.
                    adView.commitTask(ad);
                    appInstalled = true;
                    installedPackage = packageName;
                    refreshButtons();
                    RetainedAdDBUtils.updateApp(mContext, LYPackageUtils.getAppName(mContext, installedPackage));
                }
            }
        }
    };

    // 1: 珊瑚广告加载失败，2: 珊瑚广告加载成功，3: 任务拉取失败，4: 任务拉取成功
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so ad and network callbacks, whichever thread they arrive on,
        // update views only on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A fetched update task arrived. The loading dialog is closed and the task is shown.
            if (msg.what == 4) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showTaskInfo();

            } else if (msg.what == 3) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                dismiss();
                if (taskType == 1) {
                    LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
                    long createTime = LYDateUtils.parseDateToLong(userInfo.create_time);
                    // Eligibility needs location permission and a server time at least 86400000 ms
                    // (24 h) after account creation. For example, an account created 23 h before
                    // webTime gives a difference below the limit, so only the toast is shown.
                    boolean timeOk = userInfo.user_location_allowed && (LYGameTaskManager.getInstance().webTime - createTime) >= 86400000L;
                    if (timeOk) {
                        LYGameTaskManager.getInstance().showAdRewardDialog(mContext, 1, null);
                    } else {
                        LYToastUtils.show(mContext, "提现名额紧张，请稍后重试");
                    }

                } else if (taskType == 2) {
                    LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
                    long createTime = LYDateUtils.parseDateToLong(userInfo.create_time);
                    boolean timeOk = userInfo.user_location_allowed && (LYGameTaskManager.getInstance().webTime - createTime) >= 86400000L;
                    if (timeOk) {
                        LYGameTaskManager.getInstance().showAdRewardDialog(mContext, 2, listener);
                    } else {
                        if (listener != null) {
                            listener.onFinish();
                        }
                        LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "加速提现_选择超级加速_普通获取");
                    }

                } else if (taskType == 3) {
                    LYToastUtils.show(mContext, "任务拉取失败，请稍后重试");

                } else if (taskType == 4) {
                    LYToastUtils.show(mContext, "未拉取到现金任务，请稍后重试");

                } else if (taskType == 5) {
                    LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
                    if (userInfo.user_location_allowed) {
                        LYGameTaskManager.getInstance().showAdRewardDialog(mContext, 5, null);
                    } else {
                        LYToastUtils.show(mContext, "下载任务拉取失败，请稍后重试");
                    }
                }

            } else if (msg.what == 2) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A download ad was picked. An empty packageName is replaced by the current time
                // in milliseconds, so the receivers' equals checks compare against a non-empty
                // value.
                cpdInfo = (DalriRiaCpdInfo) msg.obj;
                if (TextUtils.isEmpty(cpdInfo.packageName)) {
                    cpdInfo.packageName = "" + System.currentTimeMillis();
                }
                showTaskInfo();

            } else if (msg.what == 1) {
                // The download ad failed to load or returned nothing. Types 1 and 2 fall back the
                // same way as a failed fetch. Type 3 tries the update-task server instead and
                // keeps the loading dialog open until message 3 or 4 arrives.
                if (taskType == 1) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    dismiss();
                    LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
                    long createTime = LYDateUtils.parseDateToLong(userInfo.create_time);
                    boolean timeOk = userInfo.user_location_allowed && (LYGameTaskManager.getInstance().webTime - createTime) >= 86400000L;
                    if (timeOk) {
                        LYGameTaskManager.getInstance().showAdRewardDialog(mContext, 1, null);
                    } else {
                        LYToastUtils.show(mContext, "提现名额紧张，请稍后重试");
                    }

                } else if (taskType == 2) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    dismiss();
                    LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
                    long createTime = LYDateUtils.parseDateToLong(userInfo.create_time);
                    boolean timeOk = userInfo.user_location_allowed && (LYGameTaskManager.getInstance().webTime - createTime) >= 86400000L;
                    if (timeOk) {
                        LYGameTaskManager.getInstance().showAdRewardDialog(mContext, 2, listener);
                    } else {
                        if (listener != null) {
                            listener.onFinish();
                        }
                        LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "加速提现_选择超级加速_普通获取");
                    }

                } else if (taskType == 3) {
                    loadLimobiTask();

                } else if (taskType == 4) {
                    // Type 4 walks through the ad platforms. If the next platform is one of the
                    // two handled here, it is loaded in place. For any other platform, the task is
                    // handed to TaskDialogLauncher, but only when location is allowed.
                    if (vipTaskInfo != null && vipTaskInfo.canChangePlatform()) {
                        LYVipTaskInfo info = vipTaskInfo.changePlatform();
                        if (info != null) {
                            if (info.ad_platform.equals("dalriria")) {
                                vipTaskInfo = info;
                                loadDalririaAd();
                                return;

                            } else if (info.ad_platform.equals("limobi")) {
                                vipTaskInfo = info;
                                loadLimobiTask();
                                return;

                            } else {
                                LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
                                if (userInfo.user_location_allowed) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    dismiss();
                                    TaskDialogLauncher.showTaskInfo(mContext, null, info, 4);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when no further platform exists or none of the steps above
                    // succeeded. The dialog closes with a "no cash task" toast.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    dismiss();
                    LYToastUtils.show(mContext, "未拉取到现金任务，请稍后重试");

                } else if (taskType == 5) {
                    LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
                    // Type 5 shows the reward dialog when location is allowed. Otherwise it tries
                    // the update-task server, whose failure branch later applies the same rule
                    // again.
                    if (userInfo.user_location_allowed) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        dismiss();
                        LYGameTaskManager.getInstance().showAdRewardDialog(mContext, 5, null);
                    } else {
                        loadLimobiTask();
                    }

                } else if (taskType == 6) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Type 6 gives up on this dialog and opens the cash task with the same reward
                    // amount and success listener.
                    dismiss();
                    TaskDialogLauncher.showCashTask(mContext, 6, rewardAmount, succeedListener);
                }
            }
        }
    };

    /**
     * On Lollipop and later, the window is drawn under a transparent status bar. The dialog cannot
     * be dismissed by back, outside taps or the menu, so only the close button or the code path
     * can end it.
     */
    public CpdTaskUnlockDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, -2, -2, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View contentView = findViewById(R.id.root_layout);
            if (contentView != null) {
                contentView.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onShow() {
        super.onShow();

        // The session id joins a prefix, the current time in milliseconds and the user id. For
        // example, time 1000 and user 42 give "vip_task100042".
        sessionId = "vip_task" + System.currentTimeMillis() + LYGameTaskManager.getInstance().getUserInfo().user_id;
        IntentFilter packageAdded = new IntentFilter();
        packageAdded.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a "package:" data URI. Without this scheme, the filter
        // would match none of them.
        packageAdded.addDataScheme("package");
        mContext.registerReceiver(packageAddedReceiver, packageAdded);

        // Types 1 to 3 first reuse the newest retained-ad record. This path returns early, so no
        // ad is loaded, the switch link never appears and no resume listener is set. As a result,
        // opening the app then relies on the 5-second delay or on the resume check being absent.
        if (taskType == 3 || taskType == 2 || taskType == 1) {
            List<AdInfo> adList = RetainedAdDBUtils.getUnlockTaskList(mContext);
            if (adList.size() > 0) {
                taskAdInfo = adList.get(adList.size() - 1);
                showTaskInfo();
                return;
            }
        }

        // A VIP task loads only the source named by its platform. For any other platform nothing
        // is loaded here, and a task without vipTaskInfo always tries the download ad first.
        if (vipTaskInfo != null) {
            if (vipTaskInfo.ad_platform.equals("dalriria")) {
                loadDalririaAd();
            } else if (vipTaskInfo.ad_platform.equals("limobi")) {
                loadLimobiTask();
            }
        } else {
            loadDalririaAd();
        }

        // The switch-source link is offered to users with location permission. For a VIP task, the
        // task's own canChangePlatform decides instead.
        boolean showChangeAd = LYGameTaskManager.getInstance().getUserInfo().user_location_allowed;
        if (vipTaskInfo != null) {
            showChangeAd = vipTaskInfo.canChangePlatform();
        }
        LYLog.d(logTag, "showChangeAd: " + showChangeAd);
        if (showChangeAd) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String text = "无法完成任务？点击切换广告源";
                    SpannableString ss = new SpannableString(text);
                    // The underline runs from index 0 to 14, which is the full length of the
                    // 14-character text.
                    ss.setSpan(new UnderlineSpan(), 0, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    switchAdText.setText(ss);
                    switchAdText.setVisibility(View.VISIBLE);
                    switchAdText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switching closes this dialog. A VIP task reopens with the next
                            // platform, either here or through TaskDialogLauncher. A non-VIP task
                            // opens the generic reward dialog for the same type.
                            dismiss();
                            if (vipTaskInfo != null) {
                                LYVipTaskInfo info = vipTaskInfo.changePlatform();
                                if (info != null) {
                                    if (info.ad_platform.equals("dalriria") || info.ad_platform.equals("limobi")) {
                                        showVipDialog(mContext, 4, info, null);

                                    } else {
                                        TaskDialogLauncher.showTaskInfo(mContext, null, info, 4);
                                    }
                                }
                            } else {
                                LYGameTaskManager.getInstance().showAdRewardDialog(mContext, taskType, listener);
                            }
                        }
                    });
                }
            }, 10000);
        }

        // Measures how long the user stayed in the opened app. The handler is cleared in
        // onDismissed so it cannot run against a closed dialog.
        LYGameTaskManager.getInstance().setOnActivityActiveListener(new OnActivityActiveListener() {
            @Override
            public void onResume() {
                if (appOpenPending) {
                    long offset = System.currentTimeMillis() - openTime;
                    // A stay of 10 s or more unlocks receiving. A shorter stay shows a toast, and
                    // because the pending flag is cleared either way, the user has to open the app
                    // again.
                    if (offset >= 10 * 1000) {
                        readyToReceive = true;
                        refreshButtons();
                    } else {
                        LYToastUtils.show(mContext, "打开时间不足10秒");
                    }
                    appOpenPending = false;
                }
            }

            @Override
            public void onPause() {

            }
        });
    }

    @Override
    public void onDismissed() {
        super.onDismissed();

        try {
            mContext.unregisterReceiver(packageAddedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mContext.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LYGameTaskManager.getInstance().setOnActivityActiveListener(null);
        currentDialog = null;
    }

    /**
     * Opens a cancelable loading dialog, creates the download ad view for the "cpd" slot, and
     * loads it. Results arrive as handler message 2 with the chosen ad, or message 1 on failure or
     * an empty list.
     */
    public final void loadDalririaAd() {
        // 加载珊瑚的进度框
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("加载中，请稍候");
        progressDialog.show();

        // 自定义珊瑚的代码位id
        String adId = AdSlotConfig.getAdId(mContext, "cpd");

        adView = new DownloadAdView(mContext, adId, new DownloadAdView.OnAdLoadListener() {
            @Override
            public void onAdLoadFail(String error) {
                handler.sendEmptyMessage(1);
                LYLog.d(logTag, "onAdLoadFail");
            }

            @Override
            public void onAdLoadSucceed(List<DalriRiaCpdInfo> list) {
                LYLog.d(logTag, "onAdLoadSucceed: " + list.size());
                List<DalriRiaCpdInfo> requestShowList = new ArrayList<>();
                if (list.size() > 0) {
                    // Exactly one ad is picked at random from the returned list. For three ads,
                    // nextInt(3) yields 0, 1 or 2.
                    requestShowList.add(list.get(new Random().nextInt(list.size())));
                }
                if (requestShowList.size() > 0) {
                    // Each picked ad's initial status is set from the device state before it
                    // reaches the handler, so the first redraw already shows downloaded or
                    // installed.
                    markDownloadStatus(requestShowList);
                    Message message = new Message();
                    message.what = 2;
                    message.obj = requestShowList.get(0);
                    handler.sendMessage(message);

                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onClick() {
                LYLog.d(logTag, "onClick");
                // Enables the download-ad branch of packageAddedReceiver, which otherwise ignores
                // installs.
                clickedDownload = true;
            }

            @Override
            public void onGDTEventStatusChanged(int status) {
                LYLog.d(logTag, "onGDTEventStatusChanged: " + status);
                if (status == 1) {
                    DalriRiaCpdInfo ad = cpdInfo;
                    if (ad != null) {
                        ad.downloadProgress = 0;
                        ad.status = 4;
                        adView.commitTask(ad);
                        appInstalled = true;
                        refreshButtons();
                    }

                } else if (status == 0 || status == 2) {
                    DalriRiaCpdInfo ad = cpdInfo;
                    if (ad != null) {
                        ad.downloadProgress = 0;
                        ad.status = -1;
                        refreshButtons();
                    }

                } else if (status == 4) {
                    DalriRiaCpdInfo ad = cpdInfo;
                    if (ad != null) {
                        ad.downloadProgress = 0;
                        ad.status = 1;
                        int progress = 0;
                        if (ad.adMetaInfo != null && ad.adMetaInfo.mNativeUnifiedADData != null) {
                            progress = ad.adMetaInfo.mNativeUnifiedADData.getProgress();
                        }
                        ad.downloadProgress = progress;
                        refreshButtons();
                    }

                } else if (status == 8) {
                    DalriRiaCpdInfo ad = cpdInfo;
                    if (ad != null) {
                        ad.downloadProgress = 0;
                        ad.status = 2;
                        refreshButtons();
                    }

                } else if (status == 16) {
                    DalriRiaCpdInfo ad = cpdInfo;
                    if (ad != null) {
                        ad.downloadProgress = 0;
                        ad.status = -1;
                        refreshButtons();
                    }
                }
            }
        });
        adView.setCheckRecord(true, 14);
        adView.loadAd();
    }

    /**
     * Fills the icon, name and description from the first non-null source and hooks up that
     * source's interaction, then redraws the step indicators.
     */
    public final void showTaskInfo() {
        if (taskAdInfo != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("initAd: ").append(taskAdInfo.url).append("_").append(taskAdInfo.title).append("_");
            StringUtils.appendAndLog(builder, taskAdInfo.packageName, logTag);

            iconView.setImageBitmap(taskAdInfo.icon);
            taskNameView.setText(taskAdInfo.url);
            taskDescView.setText("安装成功后请尽快返回本APP");
            // The task button is wired only for the retained-ad and update-task sources. For the
            // download ad, clicks go through registerViewForInteraction on the ad container.
            taskButton.setOnClickListener(this);

        } else if (cpdInfo != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("initAd: ").append(cpdInfo.packageName).append("_");
            StringUtils.appendAndLog(builder, cpdInfo.icon, logTag);

            if (!TextUtils.isEmpty(cpdInfo.icon)) {
                LYImageLoader.with(mContext).load(cpdInfo.icon).setRoundedCorners(LYDeviceUtils.dip2px(mContext, 3.0F)).into(iconView);
            }
            taskNameView.setText(cpdInfo.title);
            taskDescView.setText("下载安装成功后请尽快返回本APP");
            adView.registerViewForInteraction(cpdInfo, adContainer, adViewContainer);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("APP_DOWNLOAD_START");
            intentFilter.addAction("APP_DOWNLOAD_FAIL");
            intentFilter.addAction("APP_DOWNLOAD_SUCCEED");
            intentFilter.addAction("APP_DOWNLOAD_PROGRESS");
            intentFilter.addAction("APP_INSTALL_START");
            intentFilter.addAction("APP_INSTALL_SUCCEED");
            // On API 33 and later, the receiver is registered as not exported, so the download
            // library's in-app broadcasts reach it and other apps' broadcasts do not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(downloadReceiver, intentFilter);
            }

        } else if (updateTaskInfo != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("initAd: ").append(updateTaskInfo.app_name).append("_");
            StringUtils.appendAndLog(builder, updateTaskInfo.package_name, logTag);

            LYImageLoader.with(mContext).load(updateTaskInfo.icon).setRoundedCorners(LYDeviceUtils.dip2px(mContext, 3.0F)).into(iconView);
            taskNameView.setText(updateTaskInfo.app_name);
            taskDescView.setText("下载安装成功后请尽快返回本APP");
            // The impression report 1000 and the platform show event are sent only while
            // showReport is false.
            if (!updateTaskInfo.showReport) {
                TaskReporter.report(mContext, updateTaskInfo, 1000);
                LYGameTaskManager.getInstance().reportAdEvent("limobi", "cpd", 1);
            }
            taskButton.setOnClickListener(this);
        }

        refreshButtons();
    }

    /**
     * Fetches one update task using the user's token. A successful response with data stores it in
     * updateTaskInfo before posting message 4. An error, an unsuccessful response or missing data
     * posts message 3.
     */
    public final void loadLimobiTask() {
        GetUpdateTaskRequest.Builder builder = new GetUpdateTaskRequest.Builder(mContext);
        builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
        GetUpdateTaskRequest request = new GetUpdateTaskRequest(builder.context, builder);
        request.request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onError(Exception e) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(LYBaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    UpdateTaskResponse response = (UpdateTaskResponse) baseResponse;
                    updateTaskInfo = response.getData();
                    if (updateTaskInfo != null) {
                        handler.sendEmptyMessage(4);
                        return;
                    }
                }
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Redraws every step indicator from the shared flags, checked in this order: allStepsDone,
     * readyToReceive, then the download state. Of the two color values, the first marks a reached
     * step and the second a pending one.
     */
    public final void refreshButtons() {
        if (allStepsDone) {
            taskDescView.setText("已完成全部步骤");
            taskButton.setBackgroundResource(R.drawable.btn_task_end);
            taskButton.setEnabled(false);
            endButton.setBackgroundResource(R.drawable.btn_to_withdraw);
            endButton.setEnabled(true);
            lineFour.setBackgroundColor(-9909969);
            lineFive.setBackgroundColor(-9909969);
            pointFiveView.setBackgroundResource(R.drawable.guide_01);

        } else if (readyToReceive) {
            taskDescView.setText("已完成全部步骤");
            taskButton.setBackgroundResource(R.drawable.btn_task_end);
            taskButton.setEnabled(false);
            endButton.setBackgroundResource(R.drawable.btn_task_receive);
            endButton.setEnabled(true);
            lineFour.setBackgroundColor(-9909969);
            lineFive.setBackgroundColor(-9909969);
            pointFiveView.setBackgroundResource(R.drawable.guide_01);

        } else {
            // The status codes differ between sources. For the download ad, -1 is not started, 1
            // is downloading, 2 is downloaded, 3 is installing and 4 is installed. For the update
            // task, 0 is downloading and 1 means open.
            if (cpdInfo != null) {
                if (cpdInfo.status == -1) {
                    taskDescView.setText("下载安装并打开该APP");
                } else if (cpdInfo.status == 2) {
                    taskDescView.setText("点击安装该APP");
                } else if (cpdInfo.status == 4) {
                    taskDescView.setText("点击打开该APP");
                } else if (cpdInfo.status == 3) {
                    taskDescView.setText("安装中");
                } else if (cpdInfo.status == 1) {
                    // A progress of 0 shows plain "downloading". A value such as 37 is appended as
                    // "37%".
                    if (cpdInfo.downloadProgress > 0) {
                        taskDescView.setText("下载中: " + cpdInfo.downloadProgress + "%");
                    } else {
                        taskDescView.setText("下载中");
                    }
                }
            } else if (updateTaskInfo != null) {
                if (updateTaskInfo.status == -1) {
                    taskDescView.setText("下载安装并打开该APP");
                } else if (updateTaskInfo.status == 2) {
                    taskDescView.setText("点击安装该APP");
                } else if (updateTaskInfo.status == 1) {
                    taskDescView.setText("点击打开该APP");
                } else if (updateTaskInfo.status == 0) {
                    if (updateTaskInfo.downloadProgress > 0) {
                        taskDescView.setText("下载中: " + updateTaskInfo.downloadProgress + "%");
                    } else {
                        taskDescView.setText("下载中");
                    }
                }
            } else if (taskAdInfo != null) {
                taskDescView.setText("安装并打开该APP");
            }

            // Once installed, step four is shown as reached, and the end button turns into an
            // enabled open button while the task button is disabled.
            if (appInstalled) {
                taskButton.setBackgroundResource(R.drawable.btn_task_end);
                taskButton.setEnabled(false);
                endButton.setBackgroundResource(R.drawable.btn_open);
                endButton.setEnabled(true);
                lineFour.setBackgroundColor(-9909969);
                lineFive.setBackgroundColor(-6710887);
                pointFiveView.setBackgroundResource(R.drawable.guide_02);

            } else {
                if (cpdInfo != null) {
                    if (cpdInfo.status == 2) {
                        taskButton.setBackgroundResource(R.drawable.btn_install);
                    } else {
                        taskButton.setBackgroundResource(R.drawable.btn_download);
                    }

                } else if (updateTaskInfo != null) {
                    if (updateTaskInfo.status == 2) {
                        taskButton.setBackgroundResource(R.drawable.btn_install);
                    } else {
                        taskButton.setBackgroundResource(R.drawable.btn_download);
                    }
                } else if (taskAdInfo != null) {
                    taskButton.setBackgroundResource(R.drawable.btn_install);
                }

                // Before installation, the end button stays disabled, so neither the open nor the
                // submit branch of onClick can be reached.
                taskButton.setEnabled(true);
                endButton.setBackgroundResource(R.drawable.btn_task_undo);
                endButton.setEnabled(false);
                lineFour.setBackgroundColor(-6710887);
                lineFive.setBackgroundColor(-6710887);
                pointFiveView.setBackgroundResource(R.drawable.guide_02);
            }
        }
    }

    /**
     * Sets each ad's starting status from the device state. Installed (4) takes priority over
     * downloading (1), which takes priority over downloaded (2), and everything else defaults to
     * -1. An ad with an empty package name always stays at -1.
     */
    public final void markDownloadStatus(List<DalriRiaCpdInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            DalriRiaCpdInfo ad = list.get(i);
            ad.status = -1;
            ad.downloadProgress = 0;
            if (!TextUtils.isEmpty(ad.packageName)) {
                if (LYPackageUtils.isInstall(mContext, ad.packageName)) {
                    ad.status = 4;
                } else if (AppDownloadUtils.downloadUrls.contains(ad.downloadUrl)) {
                    ad.status = 1;
                } else if (AppDownloadUtils.isDownloaded(ad.downloadUrl)) {
                    ad.status = 2;
                }
            }
        }
    }

    /**
     * Sets the static texts for the task type. It needs the views bound by customPanel. Type 4
     * reads vipTaskInfo.reward and type 6 reads rewardAmount, so both fields must be assigned
     * before this call.
     */
    public void setTaskType(int taskType) {
        this.taskType = taskType;
        if (taskType == 1) {
            titleView.setText("解锁提现");
            tipsView1.setText("今日提现次数已用尽，恭喜你获得限时提现资格");
            tipsView2.setText("完成以下任务 解锁提现资格");
            resultView.setText("获得提现资格");

        } else if (taskType == 2) {
            titleView.setText("幸运超级加倍");
            tipsView1.setText("下载并试玩APP");
            tipsView2.setText("领取大量视频币");
            resultView.setText("领取视频币");

        } else if (taskType == 3) {
            titleView.setText("提升等级任务");
            tipsView1.setText("下载并试玩APP");
            tipsView2.setText("提升等级解锁专享提现档位");
            resultView.setText("获得专享提现资格");

        } else if (taskType == 4) {
            titleView.setText("现金任务");
            tipsView1.setText("您被现金任务砸中啦");
            tipsView2.setText("完成以下任务，现金红包直接到账微信");

            String money = vipTaskInfo.reward + "元现金";
            String text = "领取" + money + "，秒到账";
            // The span covers only the amount. For reward "1.5", money is "1.5元现金" (length 6), so
            // the bounds 2 and 8 cover it within "领取1.5元现金，秒到账".
            resultView.setText(LYTextColorUtils.setSpan(mContext, new SpannableString(text), false, -61440, 2, money.length() + 2, 18, null));

        } else if (taskType == 5) {
            titleView.setText("下载任务");
            tipsView1.setText("下载并试玩APP");
            tipsView2.setText("完成后可签到");
            resultView.setText("完成后可签到");

        } else if (taskType == 6) {
            titleView.setText("解锁提现");
            tipsView1.setText("今日奖励金提现名额已用完，恭喜你获得限时提现资格");
            tipsView2.setText("完成以下任务 解锁提现资格");
            if (TextUtils.isEmpty(rewardAmount)) {
                resultView.setText("获得提现资格");
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("提现");
                StringUtils.setTextAppend(builder, rewardAmount, "元", resultView);
            }
        }
    }

    /**
     * Replaces any tracked dialog with a new one of the given type and shows it. Because
     * vipTaskInfo stays null here, type 4 has to be opened through showVipDialog.
     */
    public static void showDialog(Context context, int taskType, TaskStateListener listener) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = new CpdTaskUnlockDialog(context);
        currentDialog.setTaskType(taskType);
        currentDialog.listener = listener;
        currentDialog.show();
    }

    /**
     * Same as showDialog, but vipTaskInfo is assigned before setTaskType, which reads it for type
     * 4, and before show, whose onShow routes loading by the task's platform.
     */
    public static void showVipDialog(Context context, int taskType, LYVipTaskInfo task, TaskStateListener listener) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = new CpdTaskUnlockDialog(context);
        currentDialog.vipTaskInfo = task;
        currentDialog.setTaskType(taskType);
        currentDialog.listener = listener;
        currentDialog.show();
    }
}
