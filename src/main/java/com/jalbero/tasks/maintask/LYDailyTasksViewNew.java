package com.jalbero.tasks.maintask;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.impl.OnTaskCountUpdateCallBack;
import com.jalbero.tasks.model.LYTaskInfo;

import java.util.ArrayList;
import java.util.List;

import calmevex.taskui.BaseTaskView;
import calmevex.taskui.DailyTaskClickListenerNew;

/**
 * 每日任务列表：按 setTasksList 给的任务类型顺序显示任务（名称、进度、去做/已完成），
 * 可选的头部带签到提醒入口。点击由 DailyTaskClickListenerNew 分发，其余类型交给 OnItemCallback.onTodo
 */
public class LYDailyTasksViewNew extends BaseTaskView implements OnTaskCountUpdateCallBack {

    public interface OnItemCallback {
        // 打开签到日历提醒
        void openReminder();

        // 去做某类任务
        void onTodo(int taskType);
    }

    /**
     * Created in initView and null until then.
     */
    public RecyclerView rv_daily_task;
    public TaskAdapter taskAdapter;
    public OnItemCallback mItemCallback;
    /**
     * Task types in display order. setTasksList replaces this list; it does not copy it.
     */
    public List<Integer> taskTypes = new ArrayList<>();

    public LYDailyTasksViewNew(Context context) {
        super(context);
    }

    @Override
    public boolean isShow() {
        return true;
    }

    /**
     * No layout file: initView builds the list (a vertical LinearLayout holding the RecyclerView).
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        rv_daily_task = new RecyclerView(mContext);
        root.addView(rv_daily_task, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view = root;
        rv_daily_task.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        taskAdapter = new TaskAdapter();
        rv_daily_task.setAdapter(taskAdapter);
        // Removed again in destroy. Until then the manager holds a reference to this view and
        // keeps calling update.
        LYGameTaskManager.getInstance().addTaskCountUpdateCallBack(this);
    }

    /**
     * 在列表上方加入签到提醒的头部：一个“开启签到提醒”按钮
     */
    public void addHead() {
        // initView must have run first, because view has to be the LinearLayout built there. Index
        // 0 places the button above the list.
        TextView head = new TextView(mContext);
        head.setText("开启签到提醒");
        head.setTextColor(Color.WHITE);
        head.setTextSize(15);
        head.setGravity(Gravity.CENTER);
        head.setBackgroundResource(R.drawable.red_radius1);
        int padding = LYDeviceUtils.dip2px(mContext, 10);
        head.setPadding(padding, padding, padding, padding);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // destroy clears the callback, so clicks after that do nothing.
                if (mItemCallback != null) {
                    mItemCallback.openReminder();
                }
            }
        });
        ((LinearLayout) view).addView(head, 0);
    }

    /**
     * @param taskTypes 要显示的任务类型，按显示顺序；任务列表里没有的类型不显示
     */
    public void setTasksList(List<Integer> taskTypes, OnItemCallback callback) {
        // taskTypes must not be null, since updateView iterates over it. The caller's list is kept
        // as given, so the caller's later changes show on the next update.
        this.taskTypes = taskTypes;
        mItemCallback = callback;
        updateView();
    }

    @Override
    public void updateView() {
        // Before initView there is no adapter, so setTasksList only stores its arguments.
        if (taskAdapter == null) {
            return;
        }
        // Rebuilt from scratch each time. A type with no task in any map is dropped, and a type
        // listed twice shows twice.
        taskAdapter.tasks.clear();
        for (Integer type : taskTypes) {
            LYTaskInfo info = findTask(type);
            if (info != null) {
                taskAdapter.tasks.add(info);
            }
        }
        taskAdapter.notifyDataSetChanged();
    }

    public LYTaskInfo findTask(int taskType) {
        // The maps are searched in this order and the first hit wins. A type present in several
        // maps shows the entry from the earliest map.
        LYGameTaskManager manager = LYGameTaskManager.getInstance();
        LYTaskInfo info = manager.getTaskInfoMaps().get(taskType);
        if (info == null) {
            info = manager.getNoviceTaskCountHashMap().get(taskType);
        }
        if (info == null) {
            info = manager.getOtherTaskMap().get(taskType);
        }
        if (info == null) {
            info = manager.getSecondaryTaskMap().get(taskType);
        }
        if (info == null) {
            info = manager.getLoopTaskCountHashMap().get(taskType);
        }
        return info;
    }

    @Override
    public void update() {
        // Every count update rebuilds the whole list and calls notifyDataSetChanged.
        updateView();
    }

    @Override
    public void install(String packageName) {
    }

    @Override
    public void destroy() {
        LYGameTaskManager.getInstance().removeTaskCountUpdateCallBack(this);
        mItemCallback = null;
    }

    public class TaskAdapter extends RecyclerView.Adapter {

        /**
         * Lets code that holds only the adapter reach the enclosing view.
         */
        public final LYDailyTasksViewNew owner = LYDailyTasksViewNew.this;
        public List<LYTaskInfo> tasks = new ArrayList<>();

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.ly_item_sign_daily_task_new, parent, false);
            return new TaskViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TaskViewHolder taskHolder = (TaskViewHolder) holder;
            LYTaskInfo info = tasks.get(position);
            taskHolder.titleView.setText(info.task_name + "");
            taskHolder.progressBar.setMax(info.max);
            taskHolder.progressBar.setProgress(info.count);
            taskHolder.infoView.setText(info.count + "/" + info.max);
            // Either status 1 or a count that has reached max shows the task as done and disables
            // the button. For example, count 5 and max 5 with status 0 is still done.
            if (info.task_status == 1 || info.count >= info.max) {
                taskHolder.clickView.setImageResource(R.drawable.btn_task_end_new);
                taskHolder.clickView.setEnabled(false);
            } else {
                taskHolder.clickView.setImageResource(R.drawable.btn_task_go_new);
                taskHolder.clickView.setEnabled(true);
            }
            // A new listener is set on every bind, so a recycled row acts on the task it currently
            // shows.
            taskHolder.clickView.setOnClickListener(new DailyTaskClickListenerNew(this, info));
        }
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ProgressBar progressBar;
        public ImageView clickView;
        public TextView infoView;

        public TaskViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.item_title);
            progressBar = view.findViewById(R.id.item_progress);
            clickView = view.findViewById(R.id.item_click);
            infoView = view.findViewById(R.id.tv_task_info);
        }
    }
}
