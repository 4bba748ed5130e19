/*
 * Lists retained-app ads read from RetainedAdDBUtils and lets the user work through four launch
 * steps per app (tasks 23 to 26). Tapping a step's button stores selectedApp and pendingTaskId on
 * this fragment. The app is opened at once if it is installed; otherwise a progress dialog shows
 * while AppLoadListener runs. The package-added receiver marks the matching ad installed and
 * records its install time. onResume then drives the flow: with no launch stamped it opens the
 * app, a return within ten seconds cancels, and a later return with the app installed commits the
 * pending task through LYTaskUtils.
 */
package com.jalbero.tasks.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.base.LYBaseFragment;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import calmevex.listener.AppLoadListener;
import calmevex.listener.RetainedAdActionListener;
import calmevex.listener.RetryClickListener;
import calmevex.listener.TaskCommitListener;
import calmevex.report.AdInfo;
import calmevex.retainedad.RetainedAdDBUtils;
import calmevex.util.StringUtils;

public class LYRetainedAdFragment extends LYBaseFragment {

    public ProgressBar loadingProgressBar;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public View contentView;
    /**
     * Read from the "pos" argument and passed to getRetainedAdList to choose which list to load.
     */
    public int position;
    public RetainedAdAdapter adapter;
    /**
     * Guards the one-time setup in onCreateView, because contentView and its views are reused when
     * the view is recreated.
     */
    public boolean initialized = false;
    public ProgressDialog loadingDialog;

    /**
     * Reacts only to an install whose package name equals selectedApp.title; ad titles are
     * compared against package names throughout this class.
     */
    public final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // The data string uses the package scheme, so its scheme-specific part is the bare
                // package name.
                URI uri = URI.create(intent.getDataString());
                String packageName = uri.getSchemeSpecificPart();

                LYLog.i(TAG, "action: " + action + "_packageName=" + packageName);
                if (selectedApp == null || !selectedApp.title.equals(packageName)) {
                    return;
                }

                AdInfo adInfo = null;
                // Finds the adapter's own entry for that package so the displayed row is the one
                // updated.
                for (AdInfo info : adapter.tasks) {
                    if (info.title.equals(packageName)) {
                        adInfo = info;
                        break;
                    }
                }

                if (adInfo != null) {
                    LYLog.i(TAG, adInfo.url + "is installed");
                    // downloadedBytes holds the install time in this flow, and 0 means none
                    // recorded yet. Only the first install stamps it with LYGameTaskManager's
                    // webTime and saves it under selectedApp.url.
                    if (adInfo.downloadedBytes == 0) {
                        adInfo.downloadedBytes = LYGameTaskManager.getInstance().webTime;
                        RetainedAdDBUtils.updateInstallTime(mContext, selectedApp.url, adInfo.downloadedBytes);
                    }
                    adInfo.installed = true;
                    adapter.notifyDataSetChanged();
                    // A zero lastOpenTime makes the next onResume launch the newly installed app
                    // instead of applying the ten-second check.
                    lastOpenTime = 0;
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The app chosen from a step button; null when no launch flow is pending.
     */
    public AdInfo selectedApp;
    /**
     * Task id of the pending step, or -1 for none.
     */
    public int pendingTaskId;
    /**
     * Time in milliseconds when selectedApp was last launched from here; 0 means not launched yet.
     */
    public long lastOpenTime;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null)
            contentView = inflater.inflate(R.layout.ly_fragment_retained_ad, container, false);
        if (getArguments() != null) {
            position = getArguments().getInt("pos", 0);
        }
        // The reused contentView may still sit in the parent from an earlier view, so it is
        // detached there before being returned.
        ViewGroup headRoot = (ViewGroup) contentView.getParent();
        if (headRoot != null) {
            headRoot.removeAllViewsInLayout();
        }
        // The receiver is registered once here and unregistered in onDestroy.
        if (!initialized) {
            initialized = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a package data URI, so the filter needs this scheme to
            // match them.
            intentFilter.addDataScheme("package");
            mContext.registerReceiver(packageReceiver, intentFilter);
            loadingProgressBar = contentView.findViewById(R.id.loading_progressbar);
            emptyView = contentView.findViewById(R.id.tv_empty);
            // The empty view acts as a retry button, but it is enabled only after a load error.
            emptyView.setOnClickListener(new RetryClickListener(this));
            recyclerView = contentView.findViewById(R.id.rv_ads);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            adapter = new RetainedAdAdapter(mContext, new RetainedAdActionListener(this));
            recyclerView.setAdapter(adapter);
            loadAds();
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because unregistering a receiver that was never registered throws, which happens
        // if onCreateView never ran.
        try {
            mContext.unregisterReceiver(packageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (selectedApp != null) {
            // No launch is stamped yet, for example right after the install receiver fired, so the
            // app is opened and timing starts.
            if (lastOpenTime == 0) {
                LYPackageUtils.openApp(mContext, selectedApp.title);
                lastOpenTime = System.currentTimeMillis();
                return;
            }
            // Coming back in under 10000 ms fails the step and clears the pending state; for
            // example, returning after 6 s shows the short-time toast.
            if (System.currentTimeMillis() - lastOpenTime < 10000) {
                LYToastUtils.show(mContext, "时间不足10秒");
                selectedApp = null;
                pendingTaskId = -1;
                return;
            } else if (LYPackageUtils.isInstall(mContext, selectedApp.title)) {
                if (pendingTaskId != -1 && selectedApp != null) {
                    LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(pendingTaskId);
                    if (info != null && info.count < info.max) {
                        // The commit key starts from "retained_" plus the package title and task
                        // number, for example "retained_" + title + "23", and is combined with the
                        // user id through md5Append. The key therefore varies with app, step and
                        // user.
                        String taskId = StringUtils.md5Append(StringUtils.newBuilder("retained_").append(selectedApp.title).append(pendingTaskId),
                                LYGameTaskManager.getInstance().getUserInfo().user_id);
                        new LYTaskUtils(mContext).commitTaskWithValue(pendingTaskId, taskId, 0, new TaskCommitListener(this));
                        return;
                    }
                    // Reached when the task is missing from the map or its count has reached max.
                    LYToastUtils.show(mContext, "今日任务次数已用完");
                    selectedApp = null;
                    pendingTaskId = -1;
                }
            }
        }
    }

    /**
     * doInBackground reads the ad list for this fragment's position; onError and onFinish then
     * switch between the loading, list and empty views.
     */
    public final void loadAds() {
        LYRxJavaUtil.run(new LYRxJavaUtil.OnRxAndroidListener() {
            @Override
            public Object doInBackground() {
                return RetainedAdDBUtils.getRetainedAdList(mContext, position);
            }

            @Override
            public void onError(Throwable t) {
                LYLog.d(TAG, t.getMessage());
                loadingProgressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.network_error_retry);
                emptyView.setEnabled(true);
            }

            @Override
            public void onFinish(Object result) {
                List<AdInfo> adInfos = (List<AdInfo>) result;
                loadingProgressBar.setVisibility(View.GONE);
                // An empty result shows a hint and disables the empty view, so tapping it does not
                // retry.
                if (adInfos.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("当前没有任务，观看视频广告并点击下载可开启限时任务");
                    emptyView.setEnabled(false);
                    return;
                }
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter's list is refilled in place, so the adapter keeps the same list
                // object.
                adapter.tasks.clear();
                adapter.tasks.addAll(adInfos);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * One row per ad. Tapping a row's detail button expands that row's nested TaskAdapter and
     * collapses any other, tracked through selectedPosition.
     */
    public static class RetainedAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public AdActionListener listener;
        public List<AdInfo> tasks = new ArrayList<>();
        public int totalReward;
        /**
         * -1 means no row is expanded.
         */
        public int selectedPosition = -1;

        public RetainedAdAdapter(Context context, AdActionListener listener) {
            this.context = context;
            this.listener = listener;
            // Sums the rewards of tasks 23 to 26 that exist in the task map, and every row shows
            // the same total. For example, rewards of 100, 50, 50 and 100 show "+300". The sum is
            // taken once here, so later task map changes are not reflected.
            totalReward = 0;
            int[] taskIds = new int[]{23, 24, 25, 26};
            for (int taskId : taskIds) {
                LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(taskId);
                if (taskInfo != null) {
                    totalReward += taskInfo.reward;
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.ly_item_retained_ad, parent, false);
            AdViewHolder holder = new AdViewHolder(itemView);
            holder.detailButton = itemView.findViewById(R.id.btn_detail);
            holder.nameView = itemView.findViewById(R.id.tv_name);
            holder.coinView = itemView.findViewById(R.id.tv_coin);
            holder.iconView = itemView.findViewById(R.id.iv_icon);
            holder.tasksRecycler = itemView.findViewById(R.id.rv_tasks);
            holder.dividerView = itemView.findViewById(R.id.divider);
            return holder;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // The last row hides its divider.
            if (position == tasks.size() - 1) {
                adViewHolder.dividerView.setVisibility(View.GONE);
            } else {
                adViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            AdInfo adInfo = tasks.get(position);
            adViewHolder.iconView.setImageBitmap(adInfo.icon);
            // The row shows url, while title holds the package name used for matching and
            // launching.
            adViewHolder.nameView.setText(adInfo.url);
            TextView textView = adViewHolder.coinView;
            StringUtils.setTextWithInt(StringUtils.newBuilder("+"), totalReward, textView);
            // The expanded row gets a new layout manager and TaskAdapter on each bind.
            if (selectedPosition == position) {
                adViewHolder.tasksRecycler.setVisibility(View.VISIBLE);
                adViewHolder.tasksRecycler.setHasFixedSize(true);
                adViewHolder.tasksRecycler.setLayoutManager(new LinearLayoutManager(context));
                adViewHolder.tasksRecycler.setAdapter(new TaskAdapter(context, adInfo));
            } else {
                adViewHolder.tasksRecycler.setVisibility(View.GONE);
            }
            // The handler keeps this bind's position; every tap calls notifyDataSetChanged, so all
            // rows rebind and pick up current positions.
            adViewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open row collapses it, and tapping another moves the expansion
                    // there; for example, 2 then 2 gives -1, and 2 then 4 gives 4.
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = position;
                    }
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Empty marker type; the step button casts it to RetainedAdActionListener to reach the
         * fragment.
         */
        public interface AdActionListener {
        }

        /**
         * Four fixed rows, one per launch step, pairing taskIds with stepLabels by index: task 23
         * is the first activation and task 26 the day-7 launch.
         */
        public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            public Context context;
            public AdInfo adInfo;
            public int[] taskIds = new int[]{23, 24, 25, 26};
            /**
             * The row count comes from this array while taskIds is read at the same index, so both
             * arrays must keep the same length.
             */
            public String[] stepLabels = new String[]{"首次激活", "次日启动", "3日启动", "7日启动"};

            public TaskAdapter(Context context, AdInfo adInfo) {
                this.context = context;
                this.adInfo = adInfo;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.ly_item_retained_task, parent, false);
                TaskViewHolder holder = new TaskViewHolder(itemView);
                holder.titleView = itemView.findViewById(R.id.tv_name);
                holder.timeView = itemView.findViewById(R.id.tv_time);
                holder.rewardView = itemView.findViewById(R.id.tv_coin);
                holder.openButton = itemView.findViewById(R.id.btn_open);
                holder.doneView = itemView.findViewById(R.id.tv_done);
                holder.dividerView = itemView.findViewById(R.id.divider);
                return holder;
            }

            @Override
            public long getItemId(int position) {
                return (long) position;
            }

            @Override
            public int getItemCount() {
                return stepLabels.length;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
                if (position == getItemCount() - 1) {
                    taskViewHolder.dividerView.setVisibility(View.GONE);
                } else {
                    taskViewHolder.dividerView.setVisibility(View.VISIBLE);
                }
                taskViewHolder.titleView.setText(stepLabels[position]);
                // getTaskWindow gives this app's window for the step: the start and end times, the
                // progress shown as the reward, and the completed and failed flags.
                AdInfo.TransferStats stats = RetainedAdDBUtils.getTaskWindow(adInfo, taskIds[position]);
                TextView textView = taskViewHolder.rewardView;
                StringUtils.setTextWithInt(StringUtils.newBuilder("+"), stats.progress, textView);
                taskViewHolder.timeView.setText(StringUtils.newBuilder("任务时间：").append(LYDateUtils.parseLongTime(stats.startTime)).append(" ~ ").append(LYDateUtils.parseLongTime(stats.endTime)).toString());
                // A completed step shows the done mark and hides the button.
                if (stats.completed) {
                    taskViewHolder.doneView.setVisibility(View.VISIBLE);
                    taskViewHolder.openButton.setVisibility(View.GONE);
                    return;
                }
                taskViewHolder.doneView.setVisibility(View.GONE);
                taskViewHolder.openButton.setVisibility(View.VISIBLE);
                // The button is enabled and labelled as a launch only when stats.failed is set;
                // otherwise it reads as not started and is disabled.
                taskViewHolder.openButton.setEnabled(stats.failed);
                taskViewHolder.openButton.setText(stats.failed ? "启动" : "未开始");
                taskViewHolder.openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener's fragment is where the pending app and step are stored for
                        // onResume and the install receiver to use.
                        if (listener != null) {
                            RetainedAdActionListener actionListener = (RetainedAdActionListener) listener;
                            LYRetainedAdFragment fragment = actionListener.fragment;
                            fragment.selectedApp = adInfo;
                            fragment.pendingTaskId = taskIds[position];
                            // open the app if it is installed, otherwise load it behind a progress dialog
                            if (LYPackageUtils.isInstall(fragment.mContext, adInfo.title)) {
                                LYPackageUtils.openApp(fragment.mContext, adInfo.title);
                                // Stamping the launch time here means the next onResume applies
                                // the ten-second check rather than opening the app again.
                                fragment.lastOpenTime = System.currentTimeMillis();
                                return;
                            }
                            // A new dialog is created on each tap for an app that is not
                            // installed.
                            fragment.loadingDialog = new ProgressDialog(fragment.mContext);
                            fragment.loadingDialog.setMessage("加载中");
                            fragment.loadingDialog.show();
                            LYRxJavaUtil.run(new AppLoadListener(actionListener));
                        }
                    }
                });
            }

            /**
             * Views are looked up once in onCreateViewHolder and reused on each bind.
             */
            public class TaskViewHolder extends RecyclerView.ViewHolder {
                public TextView titleView;
                public TextView timeView;
                public TextView rewardView;
                public TextView openButton;
                public TextView doneView;
                public View dividerView;

                public TaskViewHolder(View itemView) {
                    super(itemView);
                }
            }
        }

        /**
         * Views are looked up once in the outer onCreateViewHolder and reused on each bind.
         */
        public static class AdViewHolder extends RecyclerView.ViewHolder {
            public TextView detailButton;
            public ImageView iconView;
            public TextView nameView;
            public TextView coinView;
            public RecyclerView tasksRecycler;
            public View dividerView;

            public AdViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
