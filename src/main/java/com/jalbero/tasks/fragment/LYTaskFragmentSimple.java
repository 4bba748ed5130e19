/*
 * Shows a daily task list inside a fragment and lets the user turn on a calendar sign-in reminder.
 * The first onCreateView inflates the layout and runs initView once. initView registers a
 * broadcast receiver, builds an LYDailyTasksViewNew from a fixed, ordered list of task types, and
 * wires its reminder callback to writeCalendarReminder. That method inserts the calendar event
 * directly when write permission is held; otherwise it requests permission and
 * onRequestPermissionsResult finishes the insert. onDestroy unregisters the receiver and destroys
 * the task view.
 */
package com.jalbero.tasks.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.R;
import com.jalbero.tasks.base.LYBaseFragment;
import com.jalbero.tasks.maintask.LYDailyTasksViewNew;
import com.jalbero.tasks.utils.CalendarHelper;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LYTaskFragmentSimple extends LYBaseFragment {

    /**
     * Set by initView so that a recreated view hierarchy reuses the cached view instead of
     * registering the receiver and adding the task view a second time.
     */
    public boolean init = false;

    public View view;

    public LinearLayout ll_view_container;

    public LYDailyTasksViewNew lyDailyTasksView;

    public BroadcastReceiver taskListenerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    LYLog.d(TAG, "action: " + action);
                }
                "UPDATE_COIN".equals(action);
            }
        }
    };

    /**
     * Must run after view is inflated, because it looks up ll_view_container inside it.
     * Registration is wrapped so that a failing registerReceiver does not stop the view setup.
     */
    private void initView() {
        init = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_COIN");
        try {
            mContext.registerReceiver(taskListenerReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_view_container = view.findViewById(R.id.ll_view_container);

        lyDailyTasksView = new LYDailyTasksViewNew(mContext);
        lyDailyTasksView.addHead();
        ll_view_container.addView(lyDailyTasksView.getTaskView());
        // 要显示的任务类型，按显示顺序
        List<Integer> list = new ArrayList<>();
        list.add(2);
        list.add(10004);
        list.add(20);
        list.add(12);
        list.add(14);
        list.add(13);
        list.add(1);
        list.add(4);
        lyDailyTasksView.setTasksList(list, new LYDailyTasksViewNew.OnItemCallback() {
            @Override
            public void openReminder() {
                writeCalendarReminder();
            }

            @Override
            public void onTodo(int taskType) {

            }
        });
    }

    /**
     * Builds the reminder text from the app label, keeping the default name when the package
     * lookup throws or returns null. It then reports the result of renewalCalendarEvent with a
     * toast.
     */
    private void insertCalendar() {
        String name = "每日签到";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            if (info != null) {
                name = info.applicationInfo.loadLabel(packageManager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The long arguments work out to 36,000,000 ms (ten hours) and 1,800,000 ms (thirty
        // minutes). getContext() must be non-null here or requireNonNull throws.
        boolean success = CalendarHelper.renewalCalendarEvent(Objects.requireNonNull(getContext()), 30, "【" + name + "】快去签到领取大额奖励～", "", 10 * 60 * 60 * 1000L, 30 * 60 * 1000L);
        if (success) {
            LYToastUtils.show(getContext(), "开启成功");
        } else {
            LYToastUtils.show(getContext(), "开启失败");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = mActivity.getWindow();
            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(Color.parseColor("#3295FF"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call, so later calls return the same view object and the task
        // view survives view recreation.
        if (view == null) {
            view = inflater.inflate(R.layout.ly_task_fragment_simple, container, false);
        }
        // A cached view may still be attached to an earlier container, and a view that has a
        // parent cannot be added again. removeAllViewsInLayout detaches it by clearing every child
        // of that parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        if (!init) {
            initView();
        }
        return view;
    }

    /**
     * 销毁当前View
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered, for instance when
            // registration failed in initView.
            mContext.unregisterReceiver(taskListenerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lyDailyTasksView != null) {
            lyDailyTasksView.destroy();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A calendar result inserts the event only when write permission was granted. Any other
        // result shows the denied toast.
        if (requestCode == Integer.parseInt(getResources().getString(R.string.REQUEST_CALENDAR))
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            insertCalendar();
        } else {
            LYToastUtils.show(getContext(), "权限被拒绝！");
        }
    }


    /**
     * Only WRITE_CALENDAR is checked, but both permissions are requested. WRITE_CALENDAR is first
     * in the array, so it is the grantResults[0] that onRequestPermissionsResult inspects. The
     * request code resource must parse as an integer.
     */
    public void writeCalendarReminder() {
        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            insertCalendar();
        } else {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, Integer.parseInt(getResources().getString(R.string.REQUEST_CALENDAR)));
        }
    }
}
