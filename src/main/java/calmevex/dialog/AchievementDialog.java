package calmevex.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.utils.LYEventCommit;

import calmevex.adapter.TaskListAdapter;

/**
 * Task list with two tabs: firstButton shows the achievement tasks (3001-3011), secondButton the
 * daily tasks (2001-2010). LYGameTaskManager.showAchievement picks the tab with callOnClick and
 * sets the list's callback. The list reloads when an "UPDATE_TASK_COUNT" broadcast arrives while
 * the dialog is shown.
 */
public class AchievementDialog extends LYBaseDialog implements View.OnClickListener {
    public static AchievementDialog instance;
    public TaskListAdapter dailyTaskItem;
    public TextView firstButton;
    public TextView secondButton;
    public TextView closeButton;
    /**
     * The loadTasks type of the open tab: 1 for achievements, 0 for the daily tasks.
     */
    public int taskType = 1;

    public AchievementDialog(Context context) {
        // Both outside-touch cancels are turned off below, so a tap outside does not close the
        // dialog; the close tab calls dismiss.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View customPanel() {
        int padding = LYDeviceUtils.dip2px(mContext, 16);
        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth(LYDeviceUtils.dip2px(mContext, 300));

        LinearLayout tabs = new LinearLayout(mContext);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        firstButton = addTab(tabs, "成就任务");
        secondButton = addTab(tabs, "每日任务");
        closeButton = addTab(tabs, "关闭");
        panel.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView taskList = new RecyclerView(mContext);
        taskList.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is created here, so selectTab and the receiver must not run before
        // customPanel.
        dailyTaskItem = new TaskListAdapter(mContext);
        taskList.setAdapter(dailyTaskItem);
        panel.addView(taskList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LYDeviceUtils.dip2px(mContext, 360)));
        return panel;
    }

    public final TextView addTab(LinearLayout tabs, String text) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, LYDeviceUtils.dip2px(mContext, 10), 0, LYDeviceUtils.dip2px(mContext, 10));
        view.setOnClickListener(this);
        // Zero width with weight 1 splits the row evenly among the three tabs.
        tabs.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == firstButton) {
            selectTab(1);
            LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_ACHIEVEMENT);
        } else if (v == secondButton) {
            selectTab(0);
            LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_DAILY);
        } else if (v == closeButton) {
            dismiss();
        }
    }

    public final void selectTab(int type) {
        // taskType is stored first, so a broadcast reload uses the tab now shown.
        taskType = type;
        firstButton.setSelected(type == 1);
        firstButton.setTextColor(type == 1 ? Color.BLACK : Color.GRAY);
        secondButton.setSelected(type == 0);
        secondButton.setTextColor(type == 0 ? Color.BLACK : Color.GRAY);
        // Reloads on every selection, also when the tab is already open.
        dailyTaskItem.loadTasks(type);
    }

    public BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or any other action is ignored.
            if (intent != null && "UPDATE_TASK_COUNT".equals(intent.getAction())) {
                dailyTaskItem.loadTasks(taskType);
            }
        }
    };

    /**
     * The receiver is registered on show and unregistered on dismiss; both calls swallow
     * exceptions, as in DailySignDialog.
     */
    @Override
    public void onShow() {
        super.onShow();
        try {
            // Registered only while shown, so broadcasts that arrive while the dialog is closed do
            // not reload the list.
            mContext.registerReceiver(taskReceiver, new IntentFilter("UPDATE_TASK_COUNT"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch covers a dismiss after a failed register.
            mContext.unregisterReceiver(taskReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the static lets a new dialog take its place after this one closes.
        instance = null;
    }
}
