/*
 * Shows a full-screen, non-cancelable dialog that lists apps the user can open to earn a reward,
 * and offers a reward video when the list is empty. The list is built from three sources in order:
 * server CPD tasks filtered by local install records, locally recorded CPD packages, and wakeup
 * ads fetched from a remote service. When the user comes back to the host activity, the shared
 * pendingInfo and openTimeMillis fields decide whether enough time passed to claim the reward
 * through claimActiveReward. A package-install receiver and an activity-resume listener are
 * registered in onShow and removed in onDismissed, so they only live while the dialog is shown.
 */
package calmevex.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.base.http.LYHttpUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYImageLoader;
import com.jalbero.base.utils.LYJson;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYMd5;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.ads.DownloadAdUtils;
import com.jalbero.tasks.ads.WakeupAdInfo;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.impl.OnActivityActiveListener;
import com.jalbero.tasks.model.LYCpdActiveInfo;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUpdateTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.callback.TaskStateListener;
import calmevex.files.CheatChecker;
import calmevex.report.TaskReporter;
import calmevex.request.GetActiveTaskRequest;
import calmevex.response.UpdateTaskListResponse;
import calmevex.util.StringUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that builds, shows and rewards the app-wakeup task list described above.
 */
public class CpdActiveDialog extends LYBaseDialog implements View.OnClickListener {
    public View errorLayout;
    public RecyclerView taskList;
    public ProgressBar loadingProgress;
    public TextView messageView, retryButton;

    public ViewGroup adContainer;
    public DownloadAdUtils downloadAdUtils;
    public LYRewardVideoView rewardVideoView;
    public ProgressDialog progressDialog;

    public ActiveTaskAdapter taskAdapter;
    /**
     * taskRunning stops a second reward claim while one is in flight; rewardGranted records
     * whether the current reward video played to the end.
     */
    public boolean taskRunning, rewardGranted;
    /**
     * Listens for newly installed packages so a row the user was sent to install flips to its
     * claimable state without reloading the list.
     */
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    LYLog.i("LYCpdActiveDialog", "action: " + action);
                }
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    // Package-added broadcasts carry data of the form package:com.x, so the
                    // scheme-specific part of that URI is the installed package name.
                    String packageName = URI.create(intent.getDataString()).getSchemeSpecificPart();
                    if (!TextUtils.isEmpty(packageName)) {
                        // Only the row for the app the user is currently working on is updated;
                        // installs of any other package are ignored.
                        if (pendingInfo != null && pendingInfo.package_name.equals(packageName)) {
                            taskAdapter.markInstalled(pendingInfo.task_id);
                        }
                    }
                }
            }
        }
    };
    /**
     * Static handle to the shown instance; onDismissed resets it to null.
     */
    public static CpdActiveDialog currentDialog;

    public CpdActiveDialog(Context context) {
        // Uses a light no-title theme, centered, wrap-content size with a translucent background;
        // the content is later stretched to the full device size in customPanel.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        //初始化状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above the window draws behind a transparent status bar, so the layout
            // is allowed to extend under it.
            StringUtils.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View root_layout = findViewById(R.id.root_layout);
            if (root_layout != null) {
                // Turning off fitsSystemWindows stops the root from adding status-bar padding,
                // which keeps the content flush with the top of the screen.
                root_layout.setFitsSystemWindows(false);
            }
        }
        //设置点击区域外不消失
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        // Together with the two calls above, the dialog can only be closed through its close
        // button.
        setCancelable(false);
    }

    /**
     * Builds the dialog body and starts the first task load.
     */
    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_cpd_active, null);
        View content_layout = view.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Content is forced to the device width and height, so the dialog fills the screen
        // whatever its own window size is.
        params.width = LYDeviceUtils.getDeviceWidth(mContext);
        params.height = LYDeviceUtils.getDeviceHeight(mContext);
        content_layout.setLayoutParams(params);
        view.findViewById(R.id.close).setOnClickListener(this);
        retryButton = view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);
        errorLayout = view.findViewById(R.id.ll_error_page_layout);
        messageView = view.findViewById(R.id.tv_message);
        loadingProgress = view.findViewById(R.id.loading_progressbar);
        taskList = view.findViewById(R.id.rv_active_task);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        taskList.setLayoutManager(manager);
        taskAdapter = new ActiveTaskAdapter();
        taskList.setAdapter(taskAdapter);
        // requestTasks touches loadingProgress, errorLayout and, later, taskAdapter, so it must
        // run only after those views and the adapter are assigned above.
        requestTasks();
        adContainer = view.findViewById(R.id.ad_container);
        return view;
    }

    /**
     * Loads the bottom ad, registers the install receiver and hooks activity resume, all undone in
     * onDismissed.
     */
    @Override
    public void onShow() {
        super.onShow();
        // The ad helper is created lazily and reused if the dialog is shown again.
        if (downloadAdUtils == null) {
            downloadAdUtils = new DownloadAdUtils(mContext);
        }
        downloadAdUtils.loadAd(adContainer);
        LYEventCommit.commitShowEvent(mContext, "拉活页面");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added intents carry package: data, so without this scheme the filter would not
        // match them.
        filter.addDataScheme("package");
        mContext.registerReceiver(packageReceiver, filter);
        // Registers a listener whose onResume fires when the host activity comes back to the
        // front, which is how the dialog learns the user returned from the opened app.
        LYGameTaskManager.getInstance().setOnActivityActiveListener(new OnActivityActiveListener() {
            @Override
            public void onResume() {
                if (pendingInfo != null) {
                    // Reward needs at least 10,000 ms between openTimeMillis and the return; e.g.
                    // opened at T and resumed at T+7,000 ms gives 7,000 < 10,000, so only the
                    // short-time toast is shown.
                    if (System.currentTimeMillis() - openTimeMillis >= 10 * 1000) {
                        claimActiveReward(pendingInfo);
                        // pendingInfo is cleared on both branches, so a later resume cannot claim
                        // the same row again.
                        pendingInfo = null;
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        LYToastUtils.show(mContext, "打开时间不足10秒");
                        pendingInfo = null;
                    }
                }
            }

            @Override
            public void onPause() {

            }
        });
    }

    /**
     * Releases everything set up in onShow and clears the static instance handle.
     */
    @Override
    public void onDismissed() {
        super.onDismissed();
        if (downloadAdUtils != null) {
            downloadAdUtils.close();
        }
        LYGameTaskManager.getInstance().setOnActivityActiveListener(null);
        // unregisterReceiver throws if the receiver was never registered, such as when onShow did
        // not run, so the failure is caught and only logged.
        try {
            mContext.unregisterReceiver(packageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentDialog = null;
    }

    /**
     * Handles the close button and the error-page button; the error-page button serves as either
     * retry or go depending on its label.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            this.dismiss();
            LYEventCommit.commitEvent(mContext, LYEventCommit.event_qiandao, "点击_关闭按钮");
        } else if (v.getId() == R.id.btn_retry) {
            // The label is set in loadTaskList: it reads as go only when the task list came back
            // empty, which switches this button to the reward-video path instead of reloading.
            if (retryButton.getText().equals("前往")) {
                LYTaskInfo video_coin_task = LYGameTaskManager.getInstance().getTaskInfoMaps().get(36);
                LYTaskInfo video_coin_cpd_task = LYGameTaskManager.getInstance().getTaskInfoMaps().get(39);
                boolean task = false;

                // When location is allowed, both task 36 and task 39 must be present and at least
                // one must still be under its max; e.g. 36 at 5 of 5 and 39 at 2 of 3 still
                // passes. Otherwise only task 36 is checked.
                if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                    if (video_coin_task != null && video_coin_cpd_task != null) {
                        if (video_coin_task.count < video_coin_task.max || video_coin_cpd_task.count < video_coin_cpd_task.max) {
                            task = true;
                        }
                    }
                } else {
                    task = (video_coin_task != null && video_coin_task.count < video_coin_task.max);
                }

                if (task) {
                    // A positive withdraw-task status first shows a choose-way dialog; its onStart
                    // plays a plain reward video and its onFinish plays the variant that adds the
                    // extra notice.
                    if (LYUserCacheUtils.getWithdrawTaskStatus() > 0) {
                        LYGameTaskManager.getInstance().showChooseWayDialog(mContext, false, 0, new TaskStateListener() {
                            @Override
                            public void onStart() {
                                playRewardVideo(0);
                            }

                            @Override
                            public void onFinish() {
                                playRewardVideo(1);
                            }

                            @Override
                            public void onStop() {

                            }
                        });
                    } else {
                        playRewardVideo(0);
                    }
                } else {
                    LYToastUtils.show(mContext, "今日视频币任务已做完，玩游戏有几率获得视频币哦~");
                }

            } else {
                // Any other label means this is an error page, so the button reloads the task
                // list.
                requestTasks();
            }
        }
    }

    /**
     * Fetches CPD tasks for the user's token and passes the usable ones to loadTaskList; a failed
     * request passes null so locally known tasks and wakeup ads can still be listed.
     */
    public final void requestTasks() {
        loadingProgress.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        new GetActiveTaskRequest(mContext, new GetActiveTaskRequest.Builder(mContext)
                .setToken(LYUserCacheUtils.getUserToken(mContext))
        ).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse lyBaseResponse) {

            }

            @Override
            public void onError(Exception e) {
                loadTaskList(null);
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                final List<LYUpdateTaskInfo> task_list = new ArrayList<>();
                UpdateTaskListResponse updateTaskListResponse = (UpdateTaskListResponse) response;
                if (updateTaskListResponse != null) {
                    List<LYUpdateTaskInfo> receive_list = updateTaskListResponse.getListData();
                    if (receive_list != null) {
                        for (LYUpdateTaskInfo info : receive_list) {
                            // For installed apps the locally stored record is preferred, since it
                            // holds the local path and icon, but it takes the server's task_id so
                            // claims use the server id.
                            if (LYPackageUtils.isInstall(mContext, info.package_name)) {
                                LYUpdateTaskInfo task = TaskReporter.getCpdTaskInfo(mContext, info.package_name);
                                if (task != null) {
                                    task.task_id = info.task_id;
                                    task_list.add(task);
                                } else {
                                    task_list.add(info);
                                }
                            } else {
                                // Apps that are not installed are kept only when a local record
                                // exists and the file at its path is still on disk; all other
                                // uninstalled items are dropped.
                                LYUpdateTaskInfo task = TaskReporter.getCpdTaskInfo(mContext, info.package_name);
                                if (task != null) {
                                    File file = new File(task.path);
                                    if (file.exists()) {
                                        task.task_id = info.task_id;
                                        task_list.add(task);
                                    }
                                }
                            }
                        }
                    }
                }
                loadTaskList(task_list);
            }
        });
    }

    /**
     * Turns task records into display rows on a background thread, adds local and wakeup-ad rows,
     * then shows the list or the empty page on completion.
     */
    public final void loadTaskList(final List<LYUpdateTaskInfo> updateTasks) {
        LYRxJavaUtil.run(new LYRxJavaUtil.OnRxAndroidListener() {
            @Override
            public Object doInBackground() {
                final List<LYCpdActiveInfo> infos = new ArrayList<>();
                List<String> package_names = new ArrayList<>();
                if (updateTasks != null) {
                    for (LYUpdateTaskInfo info : updateTasks) {
                        LYCpdActiveInfo cpd_info = new LYCpdActiveInfo();
                        cpd_info.lyUpdateTaskInfo = info;
                        cpd_info.task_id = info.task_id;
                        cpd_info.app_name = info.app_name;
                        cpd_info.package_name = info.package_name;
                        cpd_info.icon = info.icon;
                        cpd_info.path = info.path;
                        cpd_info.isInstall = LYPackageUtils.isInstall(mContext, cpd_info.package_name);
                        // If either the icon or the name is missing, both the name and icon are
                        // read from the installed package, so a row with a name but no icon gets
                        // its name replaced too.
                        if (TextUtils.isEmpty(cpd_info.icon) || TextUtils.isEmpty(cpd_info.app_name)) {
                            cpd_info.app_name = LYPackageUtils.getAppName(mContext, cpd_info.package_name);
                            cpd_info.drawable = LYPackageUtils.getAppIcon(mContext, cpd_info.package_name);
                        }
                        // The fallback id is the MD5 of package name, user id and the formatted
                        // current date, so it stays the same for one user and app as long as
                        // formatDate returns the same text.
                        if (TextUtils.isEmpty(cpd_info.task_id)) {
                            cpd_info.task_id = LYMd5.md5(cpd_info.package_name + LYGameTaskManager.getInstance().getUserInfo().user_id + TaskReporter.formatDate(System.currentTimeMillis()));
                        }
                        infos.add(cpd_info);
                        package_names.add(cpd_info.package_name);
                    }
                }
                //全量cpd任务，不包括唤醒广告
                List<String> list = TaskReporter.getCpdPackageNames(mContext);
                for (String pckname : list) {
                    if (!package_names.contains(pckname)) {
                        LYCpdActiveInfo cpd_info = new LYCpdActiveInfo();
                        cpd_info.task_id = LYMd5.md5(new StringBuilder().append(pckname).append(LYGameTaskManager.getInstance().getUserInfo().user_id).append(TaskReporter.formatDate(System.currentTimeMillis())).toString());
                        cpd_info.app_name = LYPackageUtils.getAppName(mContext, pckname);
                        cpd_info.package_name = pckname;
                        cpd_info.drawable = LYPackageUtils.getAppIcon(mContext, pckname);
                        // These rows skip the install check and are marked installed directly.
                        cpd_info.isInstall = true;//以安装应用
                        infos.add(cpd_info);
                        package_names.add(cpd_info.package_name);
                    }
                }

                //后台配置拉活
                List<WakeupAdInfo> wakeinfos = new ArrayList<>();
                HashMap<String, Object> map = new HashMap<>();
                map.put("packageName", mContext.getPackageName());
                map.put("imei", LYDeviceUtils.getImei(mContext));
                map.put("oaid", LYGameTaskManager.getInstance().getOaid());
                // The idfa field is sent empty; the request is a blocking form post, which is why
                // it runs inside doInBackground.
                map.put("idfa", "");
                String response = LYHttpUtils.postForm("http://sdk.wakeup-service.example/one-wave-news/wakeup-ads", map);
                LYLog.d("LYCpdActiveDialog", "response: " + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The ads are read from the list field of the JSON reply; a parse error
                        // leaves wakeinfos as the empty list, so no wakeup rows are added.
                        String data = jsonObject.optString("list");
                        wakeinfos = LYJson.parseArray(data, WakeupAdInfo[].class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (wakeinfos != null && wakeinfos.size() > 0) {
                    LYLog.d("LYCpdActiveDialog", "size=" + wakeinfos.size());
                    // The list is reversed and each accepted ad is inserted at index 0, which
                    // restores server order at the top: ads A, B, C become C, B, A, then
                    // prepending C, B, A gives A, B, C above all other rows.
                    Collections.reverse(wakeinfos);
                    int day = TaskReporter.getDay(LYGameTaskManager.getInstance().webTime);
                    for (WakeupAdInfo info : wakeinfos) {
                        LYLog.d("LYCpdActiveDialog", "info=" + info.appName);
                        // Only ads whose url does not start with http are handled here; entries
                        // with http urls are marked as downloads and skipped.
                        info.isDownload = info.url.startsWith("http");
                        if (!info.isDownload) {
                            if (!LYPackageUtils.isInstall(mContext, info.packageName)) {
                                LYLog.d("LYCpdActiveDialog", info.appName + "未安装");
                            } else if (!TaskReporter.isWakeupDone(mContext, info.packageName, day)) {
                                LYCpdActiveInfo cpd_info = new LYCpdActiveInfo();
                                cpd_info.wakeupAdInfo = info;
                                // The wakeup-ad id hashes the ad url instead of the package, with
                                // the same user id and date parts as above.
                                cpd_info.task_id = LYMd5.md5(new StringBuilder().append(info.url).append(LYGameTaskManager.getInstance().getUserInfo().user_id).append(TaskReporter.formatDate(System.currentTimeMillis())).toString());
                                cpd_info.app_name = LYPackageUtils.getAppName(mContext, info.packageName);
                                cpd_info.package_name = info.packageName;
                                cpd_info.drawable = LYPackageUtils.getAppIcon(mContext, info.packageName);
                                cpd_info.isInstall = true;//以安装应用
                                infos.add(0, cpd_info);
                            } else {
                                LYLog.d("LYCpdActiveDialog", info.appName + "已完成");
                            }
                        }
                    }
                }
                return infos;
            }

            @Override
            public void onError(Throwable e) {
                loadingProgress.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(Object o) {
                final List<LYCpdActiveInfo> infos = (List<LYCpdActiveInfo>) o;
                loadingProgress.setVisibility(View.GONE);
                // A non-empty list presets the error page to the server-error text with a retry
                // label, so if a later load fails the button reloads instead of starting a video.
                if (infos != null && infos.size() > 0) {
                    taskList.setVisibility(View.VISIBLE);
                    taskAdapter.setData(infos);
                    messageView.setText("服务器开小差啦，稍后重试");
                    retryButton.setText("重试");
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    messageView.setText("当前没有任务，去试试别的吧");
                    retryButton.setText("前往");
                }
            }
        });
    }

    /**
     * Loads a reward video and shows it as soon as it is ready; rewards are committed only after a
     * full view followed by closing the ad.
     */
    public final void playRewardVideo(final int type) {//type为1时额外提示未获得幸运名额
        // The context is cast to Activity, so this dialog has to be built with an Activity
        // context.
        rewardVideoView = new LYRewardVideoView((Activity) mContext, AdSlotConfig.getAdId(mContext, "reward_video"), new LYRewardVideoView.OnRewardVideoListener() {
            @Override
            public void onAdLoadSucceed() {
                rewardVideoView.showVideo();
            }

            @Override
            public void onAdLoadFail(int i, String s) {
                // Code 10086 shows the message the ad SDK returned; any other code shows a generic
                // try-again toast.
                if (i == 10086) {
                    LYToastUtils.show(mContext, s);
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
                // Task 36 is committed with the id video_coin_ plus user id only when
                // onVideoComplete ran for this showing; a video closed early gives nothing.
                if (rewardGranted) {
                    new LYTaskUtils(mContext).commitTask(36, "video_coin_" + LYGameTaskManager.getInstance().getUserInfo().user_id,
                            new LYTaskUtils.TaskCallback() {
                                @Override
                                public void onTaskSucceed(int code, int money) {

                                    LYGameTaskManager.getInstance().showEntryDialog(mContext, 1, new VideoCoinAwardDialog.AwardCallback() {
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
            public void onAdShow() {
                // The flag is reset each time a video starts, so a completion from an earlier
                // video cannot carry over.
                rewardGranted = false;
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_play);
                if (type == 1) {
                    // The extra notice for type 1 is delayed by 500 ms, which leaves time for the
                    // video to appear before the toast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LYToastUtils.show(mContext, "未获得幸运名额，观看完本视频可获得1个视频币", Toast.LENGTH_LONG);
                        }
                    }, 500);

                }
            }

            @Override
            public void onVideoComplete() {
                // Besides arming the task-36 commit on close, completion immediately reports the
                // daily and the achievement reward-video tasks.
                rewardGranted = true;
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_reward_video_complete);
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO).commintTask(mContext);
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO).getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO).commintTask(mContext);
            }
        });
        rewardVideoView.loadRewardVideoAd(true, false);
    }

    /**
     * Row the user was sent to open; onResume reads and then clears it.
     */
    public LYCpdActiveInfo pendingInfo;
    /**
     * Time the pending app was opened, compared with the clock in onResume to enforce the
     * 10-second rule.
     */
    public long openTimeMillis;

    /**
     * Claims the wakeup reward for one row under task 10004, records the wakeup locally, then
     * marks the row done when the server accepts it.
     */
    public final void claimActiveReward(final LYCpdActiveInfo info) {
        LYTaskInfo rewardVideoTask = LYGameTaskManager.getInstance().getTaskInfoMaps().get(10004);
        // A missing task 10004, or one already at its max, goes to the daily-limit toast; e.g.
        // count 3 with max 3 fails this check.
        if (rewardVideoTask != null && rewardVideoTask.max > rewardVideoTask.count) {
            // The cheat check runs before taskRunning is set, so a flagged device never blocks
            // later claims.
            if (CheatChecker.detectCheat(mContext)) {
                LYToastUtils.show(mContext, "设备异常");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }
            // Guards against a second claim while a commit is still pending; this early return
            // leaves any progress dialog as it is.
            if (taskRunning) return;
            taskRunning = true;
            // Exactly one local record is written per claim, picked by the row's source: wakeup
            // ad, server CPD task, or neither.
            if (info.wakeupAdInfo != null) {
                LYLog.d("LYCpdActiveDialog", "后台配置拉活: " + info.wakeupAdInfo.appName);
                LYEventCommit.commitWakeUpEvent(mContext, info.wakeupAdInfo.appName);
                // Saving the day here is what makes isWakeupDone true on the next load for this
                // package.
                TaskReporter.saveWakeupStatus(mContext, info.wakeupAdInfo.packageName, TaskReporter.getDay(LYGameTaskManager.getInstance().webTime));
            } else if (info.lyUpdateTaskInfo != null) {
                LYLog.d("LYCpdActiveDialog", "CPD拉活: " + info.app_name);
                LYEventCommit.commitWakeUpEvent(mContext, "PartnerCpd");
                LYUpdateTaskInfo lyUpdateTaskInfo = info.lyUpdateTaskInfo;
                LYLog.d("CpdWakeUpDBUtils", "updateCpdWakeUpAd: " + lyUpdateTaskInfo.package_name);
                Cursor cursor = null;
                SQLiteDatabase database = null;
                try {
                    database = TaskReporter.openDatabase(mContext);
                    // The select only checks whether a row for this package exists, picking
                    // between update and insert below.
                    cursor = database.rawQuery("select * from cpd_wakeup where packageName=?",
                            new String[]{lyUpdateTaskInfo.package_name});
                    // The status column stores the day value, so it records which day the wakeup
                    // took place.
                    int day = TaskReporter.getDay(LYGameTaskManager.getInstance().webTime);
                    //已有记录则更新状态，否则插入新记录
                    if (cursor != null && cursor.getCount() > 0) {
                        database.execSQL("update cpd_wakeup set status=? where packageName=?",
                                new Object[]{day, lyUpdateTaskInfo.package_name});
                    } else {
                        database.execSQL("insert into cpd_wakeup (name,packageName,path,icon,status) values(?,?,?,?,?)",
                                new Object[]{lyUpdateTaskInfo.app_name, lyUpdateTaskInfo.package_name,
                                        lyUpdateTaskInfo.path, lyUpdateTaskInfo.icon, day});
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // Cursor and database are closed in finally so both are released on success
                    // and on failure.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (database != null) {
                        database.close();
                    }
                }
            } else {
                LYLog.d("LYCpdActiveDialog", "广告SDK拉活: " + info.app_name);
                LYEventCommit.commitWakeUpEvent(mContext, "广告SDK");
                // Rows from local CPD records and anything else without a wakeup or task record
                // are saved through the SDK wakeup store.
                TaskReporter.saveSdkWakeup(mContext, info.package_name);
            }
            // The local record is saved before this commit, so it stays in place even if the
            // server rejects the claim.
            new LYTaskUtils(mContext).commitTask(10004, info.task_id, new LYTaskUtils.TaskCallback() {
                @Override
                public void onTaskSucceed(int i, int i1) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    LYGameTaskManager.getInstance().showEntryDialog(mContext, 1, new VideoCoinAwardDialog.AwardCallback() {
                        @Override
                        public void onWithdrawClick() {
                            LYGameTaskManager.getInstance().showWithdraw(mContext, null);
                        }
                    });
                    // Only the first row with this task_id is marked done; the flag is then
                    // cleared so another row can be claimed.
                    taskAdapter.completeTask(info.task_id);
                    taskRunning = false;
                }

                @Override
                public void onTaskError(int i, String s) {
                    LYToastUtils.show(mContext, "网络异常");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The flag is cleared on error too, otherwise no further claim could start.
                    taskRunning = false;
                }
            });
        } else {
            LYToastUtils.show(mContext, "今日视频币任务已达上限，请明日再来");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Adapter over the display rows; its rows are changed in place by completeTask and
     * markInstalled.
     */
    public class ActiveTaskAdapter extends RecyclerView.Adapter {
        public final CpdActiveDialog dialog = CpdActiveDialog.this;
        public List<LYCpdActiveInfo> infos;

        /**
         * Replaces the whole list and redraws every row.
         */
        void setData(List<LYCpdActiveInfo> infos) {
            this.infos = infos;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return infos != null ? infos.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.ly_item_active_task, parent, false);
            return new ActiveTaskViewHolder(convertView);
        }

        /**
         * Marks the first row whose task_id matches as done and refreshes all rows; with duplicate
         * ids only the first match changes.
         */
        void completeTask(String task_id) {
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).task_id.equals(task_id)) {
                    infos.get(i).isDone = true;
                    break;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Same search as completeTask, but sets the installed flag so the row moves from go to
         * receive.
         */
        void markInstalled(String task_id) {
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).task_id.equals(task_id)) {
                    infos.get(i).isInstall = true;
                    break;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ActiveTaskViewHolder viewHolder = (ActiveTaskViewHolder) holder;
            LYCpdActiveInfo bean = infos.get(position);
            // The icon source falls back in order: remote URL, then package drawable, then a
            // built-in default image.
            if (!TextUtils.isEmpty(bean.icon)) {
                LYImageLoader.with(mContext).load(bean.icon).into(viewHolder.icon);
            } else {
                if (bean.drawable != null) {
                    viewHolder.icon.setImageDrawable(bean.drawable);
                } else {
                    viewHolder.icon.setImageResource(R.drawable.sign_hb);
                }
            }

            viewHolder.nameText.setText(bean.app_name);
            viewHolder.descText.setText("运行10秒后返回领取奖励");
            // Button image per state: done shows received, not installed shows go, installed but
            // not done shows receive.
            if (bean.isDone) {
                viewHolder.actionIcon.setImageResource(R.drawable.btn_task_received);
            } else {
                if (!bean.isInstall) {
                    viewHolder.actionIcon.setImageResource(R.drawable.btn_task_go);
                } else {
                    viewHolder.actionIcon.setImageResource(R.drawable.btn_task_receive);
                }
            }
            // A new listener is attached on every bind so a recycled view always acts on the row
            // it currently shows.
            viewHolder.actionIcon.setOnClickListener(new ActiveTaskClickListener(this, bean));
        }

        /**
         * Holds the views of one task row.
         */
        public class ActiveTaskViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon, actionIcon;
            public TextView nameText, descText;

            public ActiveTaskViewHolder(View convertView) {
                super(convertView);
                icon = convertView.findViewById(R.id.iv_icon);
                nameText = convertView.findViewById(R.id.tv_name);
                descText = convertView.findViewById(R.id.tv_desc);
                TextView coinText = convertView.findViewById(R.id.tv_coin);
                actionIcon = convertView.findViewById(R.id.item_click);
            }
        }
    }
}
