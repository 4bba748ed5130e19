package com.jalbero.tasks.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.base.LYBaseFragmentActivity;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.listener2.TaskCallbackListener;
import calmevex.listener2.WithdrawRequestListener;
import calmevex.request.WithdrawalsExtraRequest;

/**
 * 下载任务页：安装并打开应用后领取奖励。
 * task_type 为 0 时领取的是一次额外提现特权（提现解锁），否则按任务类型提交任务领金币。
 * 解锁成功时 setResult(RESULT_OK)。
 */
public class LYCpdTaskActivity extends LYBaseFragmentActivity implements View.OnClickListener {

    public static final String EXTRA_TASK_TYPE = "task_type";
    public static final String EXTRA_TASK_ID = "task_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESC = "desc";
    public static final String EXTRA_PACKAGE = "package_name";

    public ProgressDialog progressDialog;
    public int taskType;
    public String taskId;
    public String packageName;
    public boolean appOpened;
    public boolean rewardUnlocked;
    public TextView titleText;
    public TextView descText;
    public TextView actionButton;

    /**
     * Puts no task id, so a page opened this way uses the id built in submit(). Without an
     * Activity context, the new-task flag is needed to start it.
     */
    public static void start(Context context, int taskType, String title, String desc, String packageName) {
        Intent intent = new Intent(context, LYCpdTaskActivity.class);
        intent.putExtra(EXTRA_TASK_TYPE, taskType);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESC, desc);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Context getAppContext(LYCpdTaskActivity activity) {
        return activity.getApplicationContext();
    }

    public static Activity getHostActivity(LYCpdTaskActivity activity) {
        return activity;
    }

    /**
     * Also refreshes the button, so its label follows the new state at once.
     */
    public static void setRewardUnlocked(LYCpdTaskActivity activity, boolean unlocked) {
        activity.rewardUnlocked = unlocked;
        activity.refreshButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing task type reads as 0, the withdrawal-unlock case.
        taskType = intent.getIntExtra(EXTRA_TASK_TYPE, 0);
        taskId = intent.getStringExtra(EXTRA_TASK_ID);
        packageName = intent.getStringExtra(EXTRA_PACKAGE);
        // The views are built in code, so createContentView must run before initViewAndEvent
        // touches actionButton.
        setContentView(createContentView(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESC)));
        initViewAndEvent();
    }

    public View createContentView(String title, String desc) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // Sizes are in dp scaled by density: at density 2 the padding is 48 px.
        int padding = (int) (24 * density);
        root.setPadding(padding, padding, padding, padding);

        titleText = new TextView(this);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(0xff333333);
        titleText.setText(TextUtils.isEmpty(title) ? (taskType == 0 ? "解锁提现特权" : "下载任务") : title);
        root.addView(titleText);

        descText = new TextView(this);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descText.setTextColor(0xff999999);
        descText.setText(TextUtils.isEmpty(desc) ? "下载安装并打开应用即可领取" : desc);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descParams.topMargin = (int) (12 * density);
        root.addView(descText, descParams);

        actionButton = new TextView(this);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setBackgroundColor(0xffff5a4a);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int) (200 * density), (int) (44 * density));
        buttonParams.topMargin = (int) (32 * density);
        root.addView(actionButton, buttonParams);
        return root;
    }

    @Override
    public void initViewAndEvent() {
        actionButton.setOnClickListener(this);
        refreshButton();
    }

    public void refreshButton() {
        // Guards calls made before the views exist.
        if (actionButton == null) {
            return;
        }
        // The label order matches onClick: unlocked first, then opening the app, then submitting.
        if (rewardUnlocked) {
            actionButton.setText(taskType == 0 ? "提现特权已解锁" : "已完成");
        } else if (needOpenApp()) {
            actionButton.setText("打开应用");
        } else {
            actionButton.setText(taskType == 0 ? "解锁提现" : "领取奖励");
        }
    }

    /**
     * 给了应用包名时，要先打开过应用才能领取
     */
    public boolean needOpenApp() {
        return !TextUtils.isEmpty(packageName) && !appOpened;
    }

    @Override
    public void onClick(View v) {
        // Once unlocked, the button only closes the page.
        if (rewardUnlocked) {
            finish();
            return;
        }
        if (needOpenApp()) {
            if (LYPackageUtils.isInstall(context, packageName)) {
                LYPackageUtils.openApp(context, packageName);
                // Set as soon as openApp is called for an installed app, whether or not a launch
                // intent was found. It lives only in this instance.
                appOpened = true;
                refreshButton();
            } else {
                LYToastUtils.show(context, "请先下载安装应用");
            }
            return;
        }
        submit();
    }

    public void submit() {
        if (taskType == 0) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("提交中，请稍候");
            // Not cancelable, so the page stays covered until code dismisses the dialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
            WithdrawalsExtraRequest.Default request = new WithdrawalsExtraRequest.Default(context);
            request.token = LYGameTaskManager.getInstance().getUserInfo().token;
            request.copy().request(new WithdrawRequestListener(this));
        } else {
            // Without a task id, the id is "task_download" followed by the user id, e.g.
            // "task_download42" for user 42.
            String id = TextUtils.isEmpty(taskId) ? "task_download" + LYGameTaskManager.getInstance().getUserInfo().user_id : taskId;
            new LYTaskUtils(context).commitTask(taskType, id, new TaskCallbackListener(this));
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed here so the dialog window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
