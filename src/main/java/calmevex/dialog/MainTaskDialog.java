/*
 * Shows the main-task dialog: a header, a countdown to the next midnight, a list of task cards
 * built from a MainTaskInfo, and an ad slot. customPanel inflates the layout and starts the
 * countdown. onShow either renders the cached task info or fetches it, then registers two
 * broadcast receivers and loads the ad. showTasks turns each task item into a typed BaseTaskView,
 * keeping one field per type plus the taskViews list. The receivers and clearTaskViews use these
 * shared fields. onDismissed undoes the receiver registrations, the timer, the ad and the task
 * views, and may chain to the daily sign dialog.
 */
package calmevex.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.DownloadAdUtils;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.impl.OnMainTaskUpdateCallback;
import com.jalbero.tasks.model.MainTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import calmevex.report.TaskReporter;
import calmevex.taskui.BaseTaskView;
import calmevex.taskui.DailySignView;
import calmevex.taskui.FirstWithdrawalTaskView;
import calmevex.taskui.MoneyTaskView;
import calmevex.taskui.TaskTypeTwoView;
import calmevex.taskui.VipWithdrawTaskView;
import calmevex.taskui.WithdrawTaskView;
import calmevex.util.StringUtils;

/**
 * 主线任务
 */
public class MainTaskDialog extends LYBaseDialog implements View.OnClickListener, BaseTaskView.TaskViewCallback {

    public TextView cashText;// 已提现多少元
    public LinearLayout taskContainer;// 主线任务列表内容
    public ProgressBar progressBar;// 加载框
    public View taskLayout, errorLayout;// 任务布局，错误页面布局
    public Chronometer countdownTimer;
    /**
     * Created lazily by loadAd and reused on every later reload, then closed in onDismissed.
     */
    public DownloadAdUtils adUtils;
    public ViewGroup adContainer;// 广告布局

    // 主线任务对应的实体类
    public MainTaskInfo taskInfo;
    // 任务UI类集合
    public List<BaseTaskView> taskViews;
    // 第一次提现任务
    public FirstWithdrawalTaskView typeOneTask;
    /**
     * The typed task fields hold the most recently built view of each type. The receivers refresh
     * them and clearTaskViews releases them, and all are null again after each clear.
     */
    public TaskTypeTwoView typeTwoTask;
    // 每日签到任务
    public DailySignView typeThreeTask;
    // 提现任务
    public WithdrawTaskView typeFourTask;
    // 金额任务
    public MoneyTaskView typeFiveTask;
    // 大额提现任务
    public VipWithdrawTaskView typeSixTask;


    /**
     * Read in onDismissed: when true and hide_main_view is false, the daily sign dialog is opened
     * after this one closes.
     */
    public boolean needDailySign;

    public static MainTaskDialog instance;

    /**
     * Same window setup as the other task dialogs: a transparent status bar drawn over on API 21+,
     * and no dismissal by back press or outside touch, so only the close button ends it.
     */
    public MainTaskDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar,
                Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 1, false,
                R.color.translucent);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View view = findViewById(R.id.root_layout);
            if (view != null) {
                view.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_main_task_new, null);
        View closeView = layout.findViewById(R.id.close);
        closeView.setOnClickListener(this);

        cashText = layout.findViewById(R.id.tv_cashed);// 已提现
        taskLayout = layout.findViewById(R.id.ll_task_layout);
        progressBar = layout.findViewById(R.id.loading_progressbar);
        errorLayout = layout.findViewById(R.id.ll_error_page_layout);
        // Retry reloads with the progress bar visible, so the error page is hidden while the new
        // request runs.
        errorLayout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTaskDialog.reloadTasks(MainTaskDialog.this, true);
            }
        });

        // 标题文案
        TextView name_tv = layout.findViewById(R.id.tv_title);
        if (name_tv != null) {
            // The title depends on the server clock. More than 24 h (86,400,000 ms, which fits in
            // an int) after account creation it reads "每日提现", otherwise "限时福利". An account created
            // at 10:00 shows "限时福利" until 10:00 the next day.
            if (LYGameTaskManager.getWebTime() > (TaskReporter.toMillis(LYGameTaskManager.getInstance().getUserInfo().create_time) + 24 * 3600 * 1000)) {
                name_tv.setText("每日提现");
            } else {
                name_tv.setText("限时福利");
            }
        }
        ImageView topBanner = layout.findViewById(R.id.ic_top_banner);
        if (topBanner != null) {
            // The banner compares calendar dates instead, using the device clock for now. It shows
            // newtask_head only on the day the account was created, as rendered by
            // TaskReporter.formatDate.
            if (TaskReporter.formatDate(TaskReporter.toMillis(LYGameTaskManager.getInstance().getUserInfo().create_time)).equals(TaskReporter.formatDate(System.currentTimeMillis()))) {
                topBanner.setBackgroundResource(R.drawable.newtask_head);
            } else {
                topBanner.setBackgroundResource(R.drawable.newtask_head_2);
            }
        }

        // 00:00:00
        countdownTimer = layout.findViewById(R.id.chronometer);
        // On each tick the display is replaced with the time left until the next local midnight,
        // measured from server time.
        countdownTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                long currentTime = LYGameTaskManager.getWebTime();
                // 格式：00:00:00
                long t = currentTime;
                Calendar cal = Calendar.getInstance();
                // Adding a day and then zeroing hour, minute, second and millisecond gives
                // midnight at the start of tomorrow in the default time zone.
                cal.setTimeInMillis(t + (24 * 3600 * 1000));
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.set(Calendar.SECOND, 0);
                long t_end = cal.getTimeInMillis();

                long time = (t_end - t) / 1000;// 秒
                String hh, mm, ss;
                long h = time / 3600;
                long m = (time % 3600) / 60;
                long s = time % 60;
                // Hours are dropped when zero. At 21:30:15 there are 9015 s left, which shows as
                // "02:29:45". At 23:14:55 there are 2705 s left, which shows as "45:05".
                hh = h == 0 ? "" : h < 10 ? "0" + h + ":" : h + ":";
                mm = m < 10 ? "0" + m + ":" : m + ":";
                ss = s < 10 ? "0" + s : "" + s;
                cArg.setText(hh + mm + ss);
            }
        });
        countdownTimer.start();

        View contentLayout = layout.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content area is sized to the full device width and height, not left to the
        // WRAP_CONTENT dialog window.
        params.width = LYDeviceUtils.getDeviceWidth(mContext);
        params.height = LYDeviceUtils.getDeviceHeight(mContext);
        contentLayout.setLayoutParams(params);

        taskContainer = layout.findViewById(R.id.ll_main_task_container);

        // Any task info the manager already holds is used by onShow to render at once without a
        // network request.
        taskInfo = LYGameTaskManager.getInstance().getMainTaskInfo();

        adContainer = layout.findViewById(R.id.ad_container);
        return layout;
    }

    public static void reloadTasks(MainTaskDialog dialog, boolean showProgress) {
        dialog.loadTaskInfo(showProgress);
    }

    public static void showGuideFor(MainTaskDialog dialog) {
        dialog.showGuide();
    }

    /**
     * After a withdrawal the list is refetched silently, without the spinner, so the current cards
     * stay visible, and the ad is reloaded.
     */
    @Override
    public void withdrawalsSucceed() {
        loadTaskInfo(false);
        loadAd();
    }

    @Override
    public void updateGuideAnim() {
        // 显示引导手势
        showGuide();
    }

    public final void loadAd() {
        if (adUtils == null) {
            adUtils = new DownloadAdUtils(mContext);
        }
        adUtils.loadAd(adContainer);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Cached info renders immediately; otherwise a fetch runs with the spinner shown.
        if (taskInfo != null) {
            showTasks();
        } else {
            loadTaskInfo(true);
        }
        // UPDATE_TASK_COUNT broadcasts refresh the existing cards in place, and package-installed
        // broadcasts are routed to the type-2 task. Both receivers are unregistered in
        // onDismissed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_TASK_COUNT");
        try {
            mContext.registerReceiver(updateReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter2.addDataScheme("package");
        mContext.registerReceiver(packageReceiver, filter2);

        loadAd();

        LYEventCommit.commitEvent(mContext, LYEventCommit.event_main_task, "主线任务打开");
    }

    /**
     * 重新加载信息
     *
     * @param showProgress 是否显示加载框
     */
    public final void loadTaskInfo(boolean showProgress) {
        // Without showProgress the visible layouts are left as they are until the callback swaps
        // them.
        if (showProgress) {
            taskLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        LYGameTaskManager.getInstance().loadMainTaskInfo(mContext, new OnMainTaskUpdateCallback() {

            @Override
            public void onError() {
                // A failed load hides the list and shows the error page, whose retry button calls
                // back into this method.
                taskLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSucceed(MainTaskInfo pInfo) {
                // The new info is stored first because showTasks reads the taskInfo field.
                taskInfo = pInfo;
                showTasks();
            }
        });
    }

    /**
     * 加载显示任务信息
     */
    public final void showTasks() {
        // Requires a non-null taskInfo. The existing cards are removed and clearTaskViews stops
        // their animations and callbacks before new ones are built, so the receivers never touch
        // views from an earlier render.
        taskLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        taskContainer.removeAllViews();
        clearTaskViews();
        taskViews = new ArrayList<>();

        StringUtils.setTextAppend(new StringBuilder(), taskInfo.total_cash, "元", cashText);
        if (taskInfo.items != null && taskInfo.items.size() > 0) {
            for (int i = 0; i < taskInfo.items.size(); i++) {
                MainTaskInfo.MainTaskItem item = taskInfo.items.get(i);
                // Types 1, 2 and 4 are added only when isShow() returns true. Types 3 and 5 call
                // isShow() but are always added. Type 6 is added only when amountInfo is set. Any
                // other type value is skipped.
                if (item.type == 1) {
                    // 第一次提现任务
                    typeOneTask = new FirstWithdrawalTaskView(mContext);
                    typeOneTask.setMainTaskItem(item);
                    typeOneTask.setOnCallback(this);
                    if (typeOneTask.isShow()) {
                        taskContainer.addView(typeOneTask.getTaskView(), createTaskLayoutParams());
                        taskViews.add(typeOneTask);
                    }
                } else if (item.type == 2) {
                    typeTwoTask = new TaskTypeTwoView(mContext);
                    typeTwoTask.setMainTaskItem(item);
                    typeTwoTask.setOnCallback(this);
                    if (typeTwoTask.isShow()) {
                        taskContainer.addView(typeTwoTask.getTaskView(), createTaskLayoutParams());
                        taskViews.add(typeTwoTask);
                    }
                } else if (item.type == 3) {
                    // 每日签到任务
                    typeThreeTask = new DailySignView(mContext);
                    typeThreeTask.setMainTaskItem(item);
                    typeThreeTask.setOnCallback(this);
                    typeThreeTask.isShow();
                    taskContainer.addView(typeThreeTask.getTaskView(), createTaskLayoutParams());
                    taskViews.add(typeThreeTask);
                } else if (item.type == 4) {
                    // 提现任务
                    typeFourTask = new WithdrawTaskView(mContext);
                    typeFourTask.setMainTaskItem(item);
                    typeFourTask.setOnCallback(this);
                    if (typeFourTask.isShow()) {
                        taskContainer.addView(typeFourTask.getTaskView(), createTaskLayoutParams());
                        taskViews.add(typeFourTask);
                    }
                } else if (item.type == 5) {
                    // 金额任务
                    typeFiveTask = new MoneyTaskView(mContext);
                    typeFiveTask.setMainTaskItem(item);
                    typeFiveTask.setOnCallback(this);
                    typeFiveTask.isShow();
                    taskContainer.addView(typeFiveTask.getTaskView(), createTaskLayoutParams());
                    taskViews.add(typeFiveTask);
                } else if (item.type == 6) {
                    // 大额提现任务
                    typeSixTask = new VipWithdrawTaskView(mContext);
                    typeSixTask.setMainTaskItem(item);
                    typeSixTask.setOnCallback(this);
                    if (typeSixTask.amountInfo != null) {
                        taskContainer.addView(typeSixTask.getTaskView(), createTaskLayoutParams());
                        taskViews.add(typeSixTask);
                    }
                }
            }
        }

        // 显示引导手势
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                MainTaskDialog.showGuideFor(MainTaskDialog.this);
            }

        }, 1000);
    }

    /**
     * Returns a fresh params object for each card: full width, content height, and a 5 dp bottom
     * margin converted to pixels.
     */
    public final LinearLayout.LayoutParams createTaskLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int bottomMargin = LYDeviceUtils.dip2px(mContext, 5);
        params.bottomMargin = bottomMargin;
        return params;
    }

    /**
     * Walks the cards in display order and starts the guide on the first one with isShowGuide set
     * and an animation view, so at most one guide runs. It does nothing after clearTaskViews has
     * nulled the list.
     */
    public final void showGuide() {
        if (taskViews == null) {
            return;
        }
        for (int i = 0; i < taskViews.size(); i++) {
            BaseTaskView taskView = taskViews.get(i);
            LYLog.d("LYNewMainTaskDialog", StringUtils.newBuilder("isShowGuide: ").append(taskView.isShowGuide)
                    .append("_").append(taskView.getClass().getSimpleName()).toString());
            if (taskView.isShowGuide && taskView.getShowAnimView() != null) {
                taskView.showGuideView();
                return;
            }
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // unregisterReceiver throws when the receiver is not registered, so each call is wrapped
        // and one failure does not skip the rest of the cleanup.
        try {
            mContext.unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mContext.unregisterReceiver(packageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adUtils != null) {
            adUtils.close();
        }
        if (countdownTimer != null) {
            countdownTimer.stop();
        }

        // Releases task animations and the type-5 count callback so none outlive the dialog.
        clearTaskViews(); // 清除任务listener

        if (needDailySign && !LYGameTaskManager.getInstance().getUserInfo().hide_main_view) {
            LYGameTaskManager.getInstance().showDailySignDialog(mContext);
        }

        instance = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        }
    }

    /**
     * 清理动画、显示等等
     */
    public final void clearTaskViews() {
        if (taskViews != null) {
            taskViews.clear();
            taskViews = null;
        }
        if (typeOneTask != null) {
            typeOneTask.stopHandAnimation();
            typeOneTask.blinkHandler.removeMessages(0);
            typeOneTask = null;
        }
        if (typeThreeTask != null) {
            typeThreeTask.stopHandAnimation();
            typeThreeTask = null;
        }
        if (typeFourTask != null) {
            typeFourTask = null;
        }
        if (typeSixTask != null) {
            typeSixTask = null;
        }
        if (typeFiveTask != null) {
            LYGameTaskManager.getInstance().removeTaskCountUpdateCallBack(typeFiveTask);
            typeFiveTask = null;
        }
        if (typeTwoTask != null) {
            typeTwoTask.stopGuideAnim();
            if (typeTwoTask.countdownTimer != null) {
                typeTwoTask.countdownTimer.stop();
            }
            typeTwoTask = null;
        }
    }


    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null) {
                LYLog.d("LYNewMainTaskDialog", "action: " + action);
            }
            // Only the task views currently held are refreshed, then the ad and the guide are
            // reloaded.
            if ("UPDATE_TASK_COUNT".equals(action)) {
                if (typeOneTask != null) {
                    typeOneTask.updateView();
                }

                if (typeThreeTask != null) {
                    typeThreeTask.refreshSignState();
                }

                if (typeFourTask != null) {
                    typeFourTask.updateView();
                }

                if (typeSixTask != null) {
                    typeSixTask.updateView();
                }

                // The money task refreshes only while its moneyTaskShown flag is set. The flag is
                // cleared first, so a repeat broadcast does not refresh it again until the flag is
                // set once more.
                if (typeFiveTask != null && typeFiveTask.moneyTaskShown) {
                    typeFiveTask.moneyTaskShown = false;
                    typeFiveTask.updateView();
                }

                loadAd();
                showGuide();
            }
        }

    };


    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null) {
                LYLog.i("LYNewMainTaskDialog", "action: " + action);
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) { // 应用安装
                // The data URI has the form "package:<name>", so the scheme-specific part is the
                // installed package's name. For example, "package:com.example.game" gives
                // "com.example.game".
                String dataString = URI.create(intent.getDataString()).getSchemeSpecificPart();
                if (TextUtils.isEmpty(dataString)) {
                    return;
                }
                if (typeTwoTask != null) {
                    typeTwoTask.onPackageInstalled(dataString);
                }
            }
        }

    };


}
