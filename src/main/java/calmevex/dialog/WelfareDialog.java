/*
 * Shows a full-screen limited-time welfare panel with a task list, a countdown to the next
 * midnight and a pulsing withdraw button. Construction takes a snapshot of the vip task, the task
 * list and a deadline from LYGameTaskManager. customPanel builds the views, starts the countdown
 * and attaches TaskAdapter. onShow loads an ad and starts the pulse. Task clicks commit tasks or
 * play reward videos, and their callbacks refresh through the static instance. onDismissed stops
 * the pulse, clears instance and may open the daily sign dialog.
 */
package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.DownloadAdUtils;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYVipTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.Calendar;
import java.util.List;

import calmevex.util.StringUtils;

public class WelfareDialog extends LYBaseDialog implements View.OnClickListener {

    /**
     * Read by the commit and video callbacks in onTaskClick to refresh the balance; this class
     * only sets it to null, in onDismissed.
     */
    public static WelfareDialog instance;


    public RecyclerView recycler;
    /**
     * Read once at construction; when null the list has no vip row.
     */
    public LYVipTaskInfo vipTask = LYGameTaskManager.getInstance().getVipTaskInfo();
    public TextView tipsCondition, tipsResult;
    public Chronometer countdown;
    /**
     * Replaced with a fresh list on each refreshBalance, after which the adapter reloads it.
     */
    public List<LYTaskInfo> taskList = LYGameTaskManager.getInstance().getCreateTimeTasks();

    public TaskAdapter adapter;
    /**
     * Account creation time plus two days in milliseconds: 1000*60*60*24*2 = 172,800,000, which
     * fits in an int before it is added to the long.
     */
    public long deadline = LYDateUtils.parseDateToLong(LYGameTaskManager.getInstance().getUserInfo().create_time) + 1000 * 60 * 60 * 24 * 2;
    public View awardView;

    /**
     * Never assigned in this class, so it stays false unless the opener sets it. It is passed to
     * the withdraw dialog and controls whether the sign dialog follows on dismissal.
     */
    public boolean dailySign;
    /**
     * Set by the withdraw button, so dismissing through it never also opens the daily sign dialog.
     */
    public boolean awardClicked;

    public AnimatorSet animatorSet;

    public ViewGroup adContainer;
    /**
     * Created on the first loadAd call and reused afterwards.
     */
    public DownloadAdUtils adUtils;

    public WelfareDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View vRoot = findViewById(R.id.root_layout);
            if (vRoot != null) {
                vRoot.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * A static entry point that forwards a row's click to the given dialog's onTaskClick.
     */
    public static void handleTaskClick(WelfareDialog dialog, int position, LYTaskInfo data) {
        dialog.onTaskClick(position, data);
    }

    /**
     * Loads into adContainer, which customPanel assigns only at its end, so this must run after
     * the panel is built; each call loads a new ad.
     */
    public final void loadAd() {
        if (adUtils == null) {
            adUtils = new DownloadAdUtils(mContext);
        }
        adUtils.loadAd(adContainer);
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_new_welfare, null);

        View contentView = view.findViewById(R.id.content_layout);
        // The MATCH_PARENT values are overwritten at once with the device's pixel size, so the
        // content fills the whole screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = LYDeviceUtils.getDeviceWidth(mContext);
        params.height = LYDeviceUtils.getDeviceHeight(mContext);
        contentView.setLayoutParams(params);

        view.findViewById(R.id.close).setOnClickListener(this);
        awardView = view.findViewById(R.id.award);
        awardView.setOnClickListener(this);
        tipsCondition = view.findViewById(R.id.tips_condition);
        tipsResult = view.findViewById(R.id.tips_result);
        countdown = view.findViewById(R.id.chronometer);

        LYGameAmountInfo normalAmount = LYGameTaskManager.getInstance().getNormalAmountInfo();
        // Without amount info the condition text stays unset; refreshBalance later fills the
        // balance text anyway.
        if (normalAmount != null) {
            StringUtils.setTextAppend(StringUtils.newBuilder("满").append(normalAmount.money).append("元可提现"),
                    normalAmount.money, "元", tipsCondition);
            tipsResult.setText(StringUtils.newBuilder("可提现金额:")
                    .append(LYTaskUtils.coinChangeYuan(LYGameTaskManager.getInstance().getUserInfo().coin))
                    .append("元")
                    .toString());
        }
        ImageView icTopBanner = view.findViewById(R.id.ic_top_banner);
        // A positive remaining time picks the first banner: with one hour left the value is
        // 3,600,000 and newtask_head is shown.
        long deadlineCountdown = deadline - LYGameTaskManager.getWebTime();
        if (deadlineCountdown > 0) {
            icTopBanner.setBackgroundResource(R.drawable.newtask_head);
        } else {
            icTopBanner.setBackgroundResource(R.drawable.newtask_head_2);
        }

        countdown.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Uses the manager's web time, not the device clock, so the countdown follows the
                // server.
                long webTime = LYGameTaskManager.getWebTime();

                // time left until the next midnight
                Calendar instance = Calendar.getInstance();
                // Adding a day and zeroing the time fields gives the next midnight: at 22:30 that
                // is 00:00, and 5400 seconds are formatted.
                instance.setTimeInMillis(webTime + 1000 * 60 * 60 * 24);
                instance.set(Calendar.HOUR_OF_DAY, 0);
                instance.set(Calendar.MINUTE, 0);
                instance.set(Calendar.MILLISECOND, 0);
                instance.set(Calendar.SECOND, 0);

                String countdownMS = LYDateUtils
                        .parseSecond((instance.getTimeInMillis() - webTime) / 1000);
                chronometer.setText(countdownMS);
            }
        });
        // Each tick recomputes the remaining time from the web time.
        countdown.start();

        recycler = view.findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new TaskAdapter();
        recycler.setAdapter(adapter);
        // Must come after setAdapter, because refreshBalance calls notifyDataSetChanged on the
        // adapter.
        refreshBalance();

        adContainer = view.findViewById(R.id.ad_container);

        return view;
    }

    /**
     * Reloads the coin balance and the task list, so a change in the number of tasks changes the
     * row count.
     */
    public void refreshBalance() {
        tipsResult.setText(StringUtils.newBuilder("可提现金额:").append(LYTaskUtils.coinChangeYuan(LYGameTaskManager.getInstance().getUserInfo().coin)).append("元").toString());
        taskList = LYGameTaskManager.getInstance().getCreateTimeTasks();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            LYEventCommit.commitEvent(mContext, LYEventCommit.event_xianshifuli, "点击_关闭按钮");
            dismiss();
        } else if (v.getId() == R.id.award) {
            // Set before dismiss, because dismissing runs onDismissed, which reads this flag.
            awardClicked = true;
            LYEventCommit.commitEvent(mContext, LYEventCommit.event_xianshifuli, "点击_立即提现");
            dismiss();
            // dailySign is passed on to the withdraw dialog; the callback overrides nothing.
            LYGameTaskManager.getInstance().showWithdrawDialog(mContext, dailySign, new WithdrawDialog.DialogCallback() {
            });
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();

        if (animatorSet != null) {
            animatorSet.cancel();
        }
        instance = null;
        // The sign dialog follows only when this was a daily-sign flow, withdraw was not tapped,
        // and the sign group is missing or not yet at signStatus 1.
        if (dailySign && !awardClicked && (LYGameTaskManager.getInstance().signTaskGroup == null ||
                LYGameTaskManager.getInstance().signTaskGroup.signStatus != 1)) {
            LYGameTaskManager.getInstance().showDailySignDialog(mContext);
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        // A fresh ad is loaded each time the dialog is shown.
        loadAd();

        View v = awardView;
        // Any earlier pulse is cancelled first, so repeated shows do not stack animations on the
        // button.
        cancelAnimation();
        if (v != null) {
            v.clearAnimation();
        }
        // Both axes scale 1 to 0.9 and back over 700 ms with an INFINITE repeat, so they run until
        // cancelled in onDismissed.
        ObjectAnimator mObjAnimatorx = StringUtils.createFloatAnimator(v, "scaleX", new float[]{1, 0.9f, 1}, 700, ValueAnimator.INFINITE);
        ObjectAnimator mObjAnimatory = StringUtils.createFloatAnimator(v, "scaleY", new float[]{1, 0.9f, 1}, 700, ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        animatorSet.play(mObjAnimatorx).with(mObjAnimatory);
        animatorSet.start();

        LYEventCommit.commitEvent(mContext, LYEventCommit.event_xianshifuli, "限时福利页面打开");
    }

    @Override
    public void show() {
        super.show();
        // Rebinds every row each time the dialog is shown.
        adapter.notifyDataSetChanged();
    }

    public final void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * An inner class, so it reads the dialog's current vipTask and taskList directly; after a
     * refreshBalance it sees the new list.
     */
    public class TaskAdapter extends RecyclerView.Adapter {
        /**
         * Lets the listeners, which receive the adapter, reach the outer dialog.
         */
        public final WelfareDialog dialog = WelfareDialog.this;

        @Override
        public int getItemCount() {
            // The vip task adds one extra row: three tasks plus a vip task give four rows.
            return vipTask == null ? taskList.size() : taskList.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ly_item_new_walfare, parent, false);
            return new TaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TaskViewHolder viewHolder = (TaskViewHolder) holder;
            LYTaskInfo info;
            // With a vipTask the row order is: row 0 is taskList[0], row 1 is the vip row, and
            // rows 2 and up are taskList[position - 1]; with an empty taskList the vip row is row 0.
            // Without a vipTask, rows map straight to taskList.
            if (vipTask != null && (position == 1 || taskList.isEmpty())) {
                // The vip row hides the progress area, and its receive button is always enabled.
                viewHolder.titleView.setText("现金红包任务");
                StringUtils.setTextAppend(new StringBuilder(), vipTask.reward, "元", viewHolder.coinView);
                viewHolder.progressLayout.setVisibility(View.GONE);
                viewHolder.actionIcon.setImageResource(R.drawable.btn_task_receive);
                viewHolder.actionIcon.setEnabled(true);
                viewHolder.actionIcon.setOnClickListener(new MoneyTaskClickListener(this));
                // Returns early, so the vip row never gets a TaskClickListener.
                return;
            } else if (vipTask != null && position > 1) {
                info = taskList.get(position - 1);
            } else {
                info = taskList.get(position);
            }
            // Set visible again because a recycled holder may come from the vip row, which hid it.
            viewHolder.progressLayout.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(info.task_name);
            viewHolder.coinView.setText(new StringBuilder().append(LYTaskUtils.coinChangeYuan(info.reward)).append("元").toString());
            StringUtils.setTextWithInt(new StringBuilder().append(info.count).append("/"), info.max, viewHolder.infoView);
            // The max is set before the progress so the count is not clamped to an older, smaller
            // max.
            viewHolder.progressBar.setMax(info.max);
            viewHolder.progressBar.setProgress(info.count);
            // Status 1 shows the end image with the button disabled. Otherwise count equal to max
            // (3/3) shows receive, and anything else (2/3, or a count above max) shows go.
            if (info.task_status == 1) {
                viewHolder.actionIcon.setImageResource(R.drawable.btn_task_end);
                viewHolder.actionIcon.setEnabled(false);
            } else if (info.max == info.count) {
                viewHolder.actionIcon.setImageResource(R.drawable.btn_task_receive);
                viewHolder.actionIcon.setEnabled(true);
            } else {
                viewHolder.actionIcon.setImageResource(R.drawable.btn_task_go);
                viewHolder.actionIcon.setEnabled(true);
            }

            // A new listener is made on each bind so it carries this row's task.
            viewHolder.actionIcon.setOnClickListener(new TaskClickListener(this, info));
        }

        public class TaskViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView, coinView, infoView;
            public ProgressBar progressBar;
            public ImageView actionIcon;
            public View progressLayout;

            public TaskViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.item_title);
                coinView = itemView.findViewById(R.id.item_coin);
                infoView = itemView.findViewById(R.id.tv_task_info);
                progressBar = itemView.findViewById(R.id.item_progress);
                actionIcon = itemView.findViewById(R.id.item_click);
                progressLayout = itemView.findViewById(R.id.ll_progress);
            }
        }
    }

    /**
     * Position 0 commits the task by its type. Any other position logs a go event and acts on the
     * type: 3001 and 4001 play a reward video, and 3006 closes the dialog. Other types only log
     * the event.
     */
    public final void onTaskClick(int position, LYTaskInfo data) {
        if (position == 0) { // 领取
            LYTaskCommitUtils.getInstance().setListener(new LYTaskCommitUtils.OnTaskCommitListener() {
                @Override
                public void onCountChanged(int coin) {
                    // Relies on instance still pointing at an open dialog when the commit reports
                    // back.
                    instance.refreshBalance();
                    LYGameTaskManager.getInstance().showRewardPopup(mContext, coin);
                }
            }).commitTaskByCode(mContext, data.task_type);
            // After the commit request, the ad is loaded again into the same container.
            loadAd();

            LYEventCommit.commitEvent(mContext, LYEventCommit.event_xianshifuli, "点击_领取");
        } else { // 前往
            LYEventCommit.commitEvent(mContext, LYEventCommit.event_xianshifuli, "点击_前往");
            if (data.task_type == 3001) {

                LYLoadAdsUtils.getInstance().setRewardVideoListener(new LYLoadAdsUtils.RewardVideoListener() {
                    @Override
                    public void onFail(String reason) {
                        LYToastUtils.show(mContext, reason);
                    }

                    @Override
                    public void onVideoComplete() {
                        // On completion two commits go out: an achievement task whose success
                        // refreshes the balance, and the daily video task with no callback.
                        LYTaskCommitUtils.getInstance()
                                .getPutTaskId(LYTaskCommitUtils.TaskType.PUT_ACHIEVEMENT_REWARDVIDEO)
                                .getTaskInfo(LYTaskCommitUtils.TaskType.GET_ACHIEVEMENT_REWARDVIDEO)
                                .commitTaskWithListener(mContext, new LYTaskUtils.AchievementCallback() {
                                    @Override
                                    public void onAchievementSucceed(int show, int count) {
                                        instance.refreshBalance();
                                    }

                                    @Override
                                    public void onAchievementError(int word, String msg) {

                                    }
                                });
                        LYTaskCommitUtils.getInstance()
                                .getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO)
                                .getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO)
                                .commintTask(mContext);
                    }

                    @Override
                    public void onClose() {

                    }
                }).loadRewardVideoAd(mContext);
            } else if (data.task_type == 3006) {
                // Closes through the static instance rather than this dialog.
                instance.dismiss();
            }
            // This check is separate from the chain above, but since the types differ at most one
            // branch runs for a task.
            if (data.task_type == 4001) {
                LYLoadAdsUtils.getInstance().setRewardVideoListener(new LYLoadAdsUtils.RewardVideoListener() {
                    @Override
                    public void onFail(String reason) {
                        LYToastUtils.show(mContext, reason);
                    }

                    @Override
                    public void onVideoComplete() {
                        LYTaskCommitUtils.getInstance()
                                .getPutTaskId(LYTaskCommitUtils.TaskType.PUT_LOOP_REWARDVIDEO)
                                .getTaskInfo(LYTaskCommitUtils.TaskType.GET_LOOP_REWARDVIDEO)
                                .commitTaskWithListener(mContext, new LYTaskUtils.AchievementCallback() {
                                    @Override
                                    public void onAchievementSucceed(int show, int coin) {
                                        instance.refreshBalance();
                                    }

                                    @Override
                                    public void onAchievementError(int word, String msg) {

                                    }
                                });
                        // As with type 3001, the daily video task is also committed after the loop
                        // task.
                        LYTaskCommitUtils.getInstance()
                                .getPutTaskId(LYTaskCommitUtils.TaskType.PUT_DAILY_REWARDVIDEO)
                                .getTaskInfo(LYTaskCommitUtils.TaskType.GET_DAILY_REWARDVIDEO)
                                .commintTask(mContext);
                    }

                    @Override
                    public void onClose() {

                    }

                }).loadRewardVideoAd(mContext);
            }
        }
    }
}
