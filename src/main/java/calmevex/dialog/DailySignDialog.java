/*
 * Shows a full-screen, non-cancelable daily sign-in panel. It holds a seven-slot grid of streak
 * rewards and, below it, either a list of daily tasks or a single extra VIP task. The sign group
 * comes from LYGameTaskManager, or from a GameSignTaskListRequest when the manager has none.
 * bindSignData turns that group into grid items, chooses the visible task panel and sets
 * currentItem, whose tasks DailyTaskAdapter.loadTasks resolves against the manager's progress
 * maps. loadTasks writes allTasksDone, which SignDayAdapter reads to decide whether today's sign
 * slot pulses. While the dialog is shown, an UPDATE_TASK_COUNT broadcast reloads the task lists,
 * and dismissal stops every pulse, closes the ad loader and unregisters the receiver.
 */
package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.DownloadAdUtils;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYSignDay;
import com.jalbero.tasks.model.LYSignTaskGroup;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYVipTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;

import java.util.ArrayList;
import java.util.List;

import calmevex.request.GameSignTaskListRequest;
import calmevex.util.StringUtils;

public class DailySignDialog extends LYBaseDialog implements View.OnClickListener {

    public SignDayAdapter signDayAdapter;
    public DailyTaskAdapter dailyTaskAdapter;
    public ExtraTaskAdapter extraTaskAdapter;
    public View dailyTaskLayout;
    public View extraTaskLayout;
    public View lineLayout;
    public TextView signTimeView;
    public ViewGroup adContainer;
    /**
     * Pulse on today's sign slot; only one is kept, and SignDayAdapter replaces it on each
     * qualifying bind.
     */
    public AnimatorSet signAnimator;
    /**
     * Pulse on the extra task button; pulseTaskView cancels and replaces it.
     */
    public AnimatorSet taskAnimator;
    public DownloadAdUtils adUtils;
    public ProgressDialog progressDialog;

    /**
     * Static reference that onDismissed clears.
     */
    public static DailySignDialog instance;

    public DailySignDialog(Context context) {
        // The window itself wraps its content; customPanel sizes the inner layout to the full
        // device size instead.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // From API 21 the status bar is made translucent and transparent and layout extends behind
        // it, so the full-screen content starts at the top edge of the screen.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            // root_layout may be absent from the view tree, hence the null check; when present,
            // fitsSystemWindows is turned off so no status-bar padding is added.
            View rootLayout = findViewById(R.id.root_layout);
            if (rootLayout != null) {
                rootLayout.setFitsSystemWindows(false);
            }
        }
        // These flags block outside touches and the back key, so closing goes through the close
        // button, which also logs an event.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        // The view is inflated without a parent, so content_layout gets explicit RelativeLayout
        // params with the device's width and height to fill the screen.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_daily_sign, null);
        View contentLayout = contentView.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = LYDeviceUtils.getDeviceWidth(mContext);
        layoutParams.height = LYDeviceUtils.getDeviceHeight(mContext);
        contentLayout.setLayoutParams(layoutParams);
        signTimeView = contentView.findViewById(R.id.tv_sign_time);
        contentView.findViewById(R.id.close).setOnClickListener(this);

        RecyclerView signRecyclerView = contentView.findViewById(R.id.rv_sign);
        // Rows have four spans and position 6 takes two. With seven days, positions 0 to 3 fill
        // row one, and 4, 5 and the double-width 6 fill row two (1+1+2 = 4).
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 6 ? 2 : 1;
            }
        });
        signDayAdapter = new SignDayAdapter();
        signRecyclerView.setLayoutManager(layoutManager);
        signRecyclerView.setAdapter(signDayAdapter);

        dailyTaskLayout = contentView.findViewById(R.id.ll_daily_task_layout);
        extraTaskLayout = contentView.findViewById(R.id.ll_extra_task_layout);
        lineLayout = contentView.findViewById(R.id.ll_line_layout);

        RecyclerView taskRecyclerView = contentView.findViewById(R.id.rv_daily_task);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        taskRecyclerView.setLayoutManager(linearLayoutManager);
        dailyTaskAdapter = new DailyTaskAdapter();
        taskRecyclerView.setAdapter(dailyTaskAdapter);

        RecyclerView extraTaskRecyclerView = contentView.findViewById(R.id.rv_extra_task);
        LinearLayoutManager extraLayoutManager = new LinearLayoutManager(mContext);
        extraLayoutManager.setOrientation(RecyclerView.VERTICAL);
        extraTaskRecyclerView.setLayoutManager(extraLayoutManager);
        extraTaskAdapter = new ExtraTaskAdapter();
        extraTaskRecyclerView.setAdapter(extraTaskAdapter);
        // A cached group is bound at once. Otherwise a request is sent with a
        // SignTaskRequestListener holding this dialog, and the grid stays empty because
        // SignDayAdapter counts zero items while days is null.
        signGroup = LYGameTaskManager.getInstance().signTaskGroup;
        if (signGroup != null) {
            bindSignData();
            updateSignDayText();
        } else {
            new GameSignTaskListRequest.Default(mContext).copy().request(new SignTaskRequestListener(this));
        }

        adContainer = contentView.findViewById(R.id.ad_container);

        return contentView;
    }

    public boolean allTasksDone;
    public int currentDay;
    public LYSignTaskGroup signGroup;
    public LYVipTaskInfo vipTask;
    public LYSignTaskGroup.LYSignTaskItem currentItem;

    public final void updateSignDayText() {
        // This maps a streak to the cycle: 9 becomes 2, 14 becomes 7 and 7 stays 7.
        currentDay = signGroup.signDay > 7 ? (signGroup.signDay - 1) % 7 + 1 : signGroup.signDay;
        SpannableString spannableString = new SpannableString(StringUtils.newBuilder("已连续签到").append(currentDay).append("天").toString());
        // The span starts at index 5, just past the five-character prefix, so only the day count
        // and the trailing character are colored; for currentDay 3 it covers 3天.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDD12")), 5, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        signTimeView.setText(spannableString);
    }

    /**
     * Needs a non-null signGroup whose list is long enough for the currentItem index chosen below.
     */
    public final void bindSignData() {
        // Uses the same cycle mapping as updateSignDayText, so either of the two methods can run
        // first.
        currentDay = signGroup.signDay > 7 ? (signGroup.signDay - 1) % 7 + 1 : signGroup.signDay;
        List<LYSignDay> signDays = new ArrayList<>();
        int index = 1;
        // Day numbers follow list order starting at 1, and a day counts as signed when it is at or
        // before currentDay, so currentDay 3 marks days 1 to 3.
        for (LYSignTaskGroup.LYSignTaskItem item : signGroup.list) {
            LYSignDay day = new LYSignDay();
            day.day = index++;
            day.money = item.reward;
            day.isSign = currentDay >= day.day;
            signDays.add(day);
        }
        SignDayAdapter adapter = signDayAdapter;
        adapter.days = signDays;
        adapter.notifyDataSetChanged();
        vipTask = LYGameTaskManager.getInstance().getVipTaskInfo();
        // The VIP task replaces the daily list only when today is signed (signStatus 1), a VIP
        // task exists and the manager allows the money task view. vipTask is stored in every case,
        // and the broadcast receiver checks it.
        if (signGroup.signStatus == 1 && vipTask != null && LYGameTaskManager.getInstance().showMoneyTaskGameView()) {
            extraTaskLayout.setVisibility(View.VISIBLE);
            dailyTaskLayout.setVisibility(View.GONE);
            lineLayout.setVisibility(View.GONE);
            extraTaskAdapter.notifyDataSetChanged();
        } else {
            extraTaskLayout.setVisibility(View.GONE);
            dailyTaskLayout.setVisibility(View.VISIBLE);
            lineLayout.setVisibility(View.VISIBLE);
            // When signed, today's item is list[currentDay - 1]. When not signed, it is
            // list[currentDay], the next day's entry, wrapping to the first entry after the last.
            currentItem = signGroup.signStatus == 1 ? signGroup.list.get(currentDay - 1) : signGroup.list.get(currentDay % signGroup.list.size());
            // loadTasks iterates currentItem.tasks, so currentItem must be set on the line above
            // first.
            dailyTaskAdapter.loadTasks();
        }
    }

    /**
     * Creates the ad loader once and reuses it on later shows; onDismissed closes it.
     */
    public final void loadAd() {
        if (adUtils == null) {
            adUtils = new DownloadAdUtils(mContext);
        }
        adUtils.loadAd(adContainer);
    }

    public static void loadAdFor(DailySignDialog dialog) {
        dialog.loadAd();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
            LYEventCommit.commitEvent(mContext, LYEventCommit.event_qiandao, "点击_关闭按钮");
        }
    }

    public static boolean isAllTasksDone(DailySignDialog dialog) {
        return dialog.allTasksDone;
    }

    public static boolean setAllTasksDone(DailySignDialog dialog, boolean done) {
        dialog.allTasksDone = done;
        return done;
    }

    @Override
    public void onShow() {
        super.onShow();
        this.loadAd();

        // The receiver is registered on each show and unregistered on dismissal. A registration
        // error is printed rather than rethrown, so the dialog still opens, only without live
        // task-count refreshes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_TASK_COUNT");
        try {
            mContext.registerReceiver(taskReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LYEventCommit.commitEvent(mContext, LYEventCommit.event_qiandao, "签到页面打开");
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // All three pulse tracks are stopped here: the sign slot, the daily task buttons and the
        // extra task button. Infinite animators would otherwise keep running after the dialog
        // closes.
        cancelSignAnimator();
        cancelAnimators();
        if (taskAnimator != null) {
            taskAnimator.cancel();
        }
        if (adUtils != null) {
            adUtils.close();
        }
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example after a failed registration in onShow; the catch absorbs that case.
        try {
            mContext.unregisterReceiver(taskReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = null;
    }

    /**
     * Refreshes progress while the dialog is open. The daily list reloads only after bindSignData
     * has set currentItem, which happens on the daily panel path, and the extra row rebinds
     * whenever a VIP task exists.
     */
    public BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    LYLog.i("LYDailySignDialog", "action: " + action);
                }
                if ("UPDATE_TASK_COUNT".equals(action)) {
                    if (currentItem != null && dailyTaskAdapter != null) {
                        dailyTaskAdapter.loadTasks();
                    }
                    if (vipTask != null && extraTaskAdapter != null) {
                        extraTaskAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Starts an endless scale pulse on a daily task button and keeps it in animators, so
     * cancelAnimators can stop it. Unlike pulseTaskView, it does not cancel earlier pulses itself.
     */
    public final void pulseView(View view) {
        if (view != null) {
            view.clearAnimation();
        }
        // Both axes get keyframes 1.0, 1.13 and 1.0, with 700L and ValueAnimator.INFINITE passed,
        // and play together so the view grows and shrinks evenly.
        ObjectAnimator animatorX = StringUtils.createFloatAnimator(view, "scaleX", new float[]{1.0f, 1.13f, 1.0f}, 700L, ValueAnimator.INFINITE);
        ObjectAnimator animatorY = StringUtils.createFloatAnimator(view, "scaleY", new float[]{1.0f, 1.13f, 1.0f}, 700L, ValueAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();
        animators.add(animatorSet);
    }

    public static void pulseViewFor(DailySignDialog dialog, View view) {
        dialog.pulseView(view);
    }

    public final void cancelSignAnimator() {
        if (signAnimator != null) {
            signAnimator.cancel();
        }
    }

    /**
     * Only one task pulse is tracked, so starting a new one cancels the previous set first.
     */
    public final void pulseTaskView(View view) {
        if (taskAnimator != null) {
            taskAnimator.cancel();
        }
        if (view != null) {
            view.clearAnimation();
        }
        ObjectAnimator animatorX = StringUtils.createFloatAnimator(view, "scaleX", new float[]{1.0f, 1.13f, 1.0f}, 700L, ValueAnimator.INFINITE);
        ObjectAnimator animatorY = StringUtils.createFloatAnimator(view, "scaleY", new float[]{1.0f, 1.13f, 1.0f}, 700L, ValueAnimator.INFINITE);
        taskAnimator = new AnimatorSet();
        taskAnimator.play(animatorX).with(animatorY);
        taskAnimator.start();
    }

    /**
     * Holds the pulses made by pulseView. loadTasks empties it before rebinding the daily list, so
     * each rebind starts one pulse per unfinished task instead of piling them up.
     */
    public List<AnimatorSet> animators = new ArrayList<>();

    public final void cancelAnimators() {
        if (animators != null) {
            // Cancels and removes entries from the front until the list is empty; a null entry is
            // just removed.
            while (animators.size() > 0) {
                AnimatorSet animatorSet = animators.get(0);
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
                animators.remove(0);
            }
        }
    }

    /**
     * Binds the seven-slot grid from days, which bindSignData replaces, and reads the dialog's
     * currentDay, signGroup and allTasksDone.
     */
    public class SignDayAdapter extends RecyclerView.Adapter {
        public final DailySignDialog dialog = DailySignDialog.this;

        public List<LYSignDay> days;

        public SignDayAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.ly_item_daily_sign, parent, false);
            return new SignDayHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SignDayHolder dayHolder = (SignDayHolder) holder;
            StringUtils.setTextAppend(new StringBuilder(), days.get(position).money, "元 ", dayHolder.rewardView);
            final LYSignDay day = days.get(position);
            // Titles use the 1-based position, which matches day.day as set in bindSignData.
            dayHolder.titleView.setText(StringUtils.newBuilder("连签").append(position + 1).append("天").toString());
            // Selection is reset first because holders are recycled, and a reused slot may
            // previously have been today's button.
            dayHolder.contentView.setSelected(false);
            dayHolder.titleView.setSelected(false);
            if (day.isSign) {
                dayHolder.getIconView(dayHolder).setImageResource(R.drawable.ic_sign_crash_open);
                dayHolder.getSignedIcon(dayHolder).setVisibility(View.VISIBLE);
            } else {
                dayHolder.getSignedIcon(dayHolder).setVisibility(View.INVISIBLE);
                dayHolder.getIconView(dayHolder).setImageResource(R.drawable.ic_sign_crash);
                // Positions are 0-based while days are 1-based, so position == currentDay is the
                // first unsigned day. With currentDay 3, position 3 (day 4) becomes the sign
                // button while today is unsigned (signStatus 0).
                if (signGroup.signStatus == 0 && currentDay == position) {
                    dayHolder.titleView.setText("签到");
                    dayHolder.titleView.setSelected(true);
                    dayHolder.contentView.setSelected(true);
                    if (isAllTasksDone(DailySignDialog.this)) {
                        // Pulse today's sign button once every daily task is done
                        DailySignDialog dialog = DailySignDialog.this;
                        View contentView = dayHolder.contentView;
                        // The previous sign pulse is cancelled before the new one is stored, so at
                        // most one slot pulses across rebinds.
                        dialog.cancelSignAnimator();
                        if (contentView != null) {
                            contentView.clearAnimation();
                        }
                        ObjectAnimator animatorX = StringUtils.createFloatAnimator(contentView, "scaleX", new float[]{1.0f, 1.13f, 1.0f}, 700L, ValueAnimator.INFINITE);
                        ObjectAnimator animatorY = StringUtils.createFloatAnimator(contentView, "scaleY", new float[]{1.0f, 1.13f, 1.0f}, 700L, ValueAnimator.INFINITE);
                        dialog.signAnimator = new AnimatorSet();
                        dialog.signAnimator.play(animatorX).with(animatorY);
                        dialog.signAnimator.start();
                    }
                }
            }

            // A fresh listener is attached on every bind, so it always refers to the day now shown
            // in this recycled holder.
            dayHolder.contentView.setOnClickListener(new SignInClickListener(this, dayHolder, day));
        }

        @Override
        public int getItemCount() {
            // The count is zero until bindSignData supplies days, so the grid stays empty while
            // the sign request is pending.
            return days != null ? days.size() : 0;
        }

        public class SignDayHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public View contentView;
            public ImageView iconView;
            public TextView rewardView;
            public ImageView signedIcon;

            public SignDayHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.content_view);
                titleView = itemView.findViewById(R.id.tv_title);
                iconView = itemView.findViewById(R.id.iv_image);
                rewardView = itemView.findViewById(R.id.tv_reward);
                signedIcon = itemView.findViewById(R.id.iv_signed);
            }

            public ImageView getSignedIcon(SignDayHolder holder) {
                return holder.signedIcon;
            }

            public ImageView getIconView(SignDayHolder holder) {
                return holder.iconView;
            }
        }
    }

    /**
     * Holds the daily tasks of currentItem, which loadTasks rebuilds, and sets the dialog's
     * allTasksDone.
     */
    public class DailyTaskAdapter extends RecyclerView.Adapter {
        public final DailySignDialog dialog = DailySignDialog.this;
        public List<LYTaskInfo> taskList = new ArrayList<>();

        public DailyTaskAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.ly_item_sign_daily_task, parent, false);
            return new DailyTaskHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DailyTaskHolder dailyTaskHolder = (DailyTaskHolder) holder;
            final LYTaskInfo info = taskList.get(position);
            // Concatenating with an empty string turns a null name into the text null instead of
            // passing null to setText.
            dailyTaskHolder.titleView.setText("" + info.task_name);
            dailyTaskHolder.getProgressBar(dailyTaskHolder).setMax(info.max);
            dailyTaskHolder.getProgressBar(dailyTaskHolder).setProgress(info.count);
            // The progress text reads count/max, for example 2/5.
            StringUtils.setTextWithInt(new StringBuilder().append(info.count).append("/"), info.max, dailyTaskHolder.infoView);
            // The animation is cleared on every rebind. Unfinished tasks get a new pulse below,
            // while finished ones show the end image and are disabled.
            dailyTaskHolder.clickView.clearAnimation();
            if (info.task_status == 1) {
                dailyTaskHolder.clickView.setImageResource(R.drawable.btn_task_end);
                dailyTaskHolder.clickView.setEnabled(false);
            } else {
                dailyTaskHolder.clickView.setImageResource(R.drawable.btn_task_go);
                dailyTaskHolder.clickView.setEnabled(true);
                pulseViewFor(DailySignDialog.this, dailyTaskHolder.clickView);
            }
            dailyTaskHolder.clickView.setOnClickListener(new DailyTaskClickListener(this, info));
        }

        @Override
        public int getItemCount() {
            return taskList.size();
        }

        public void loadTasks() {
            taskList.clear();
            String channel = LYGameTaskManager.getInstance().getChannel();
            // The novice task is placed first only for the sign1 channel, with a zero streak, when
            // NewUserRedPacketDialog.canShow() allows it. The entry under key 1005 is the
            // manager's own object, so its task_status is changed in place.
            if ("sign1".equals(channel) && signGroup.signDay == 0 && NewUserRedPacketDialog.canShow()) {
                LYTaskInfo novice = LYGameTaskManager.getInstance().getNoviceTaskCountHashMap().get(1005);
                if (novice != null) {
                    if (novice.count >= novice.max) {
                        novice.task_status = 1;
                    }
                    taskList.add(novice);
                }
            }

            // Each sign task takes its target from the sign item (task.count) and its progress
            // from the manager's map by task_type. Tasks with no map entry are left out. A target
            // of 3 with progress 5 counts as done.
            for (LYSignTaskGroup.LYSignTaskItem.Task task : currentItem.tasks) {
                final LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(task.task_type);
                if (taskInfo != null) {
                    final LYTaskInfo finalInfo = new LYTaskInfo();
                    finalInfo.task_type = task.task_type;
                    finalInfo.task_name = task.task_name;
                    finalInfo.max = task.count;
                    finalInfo.count = taskInfo.count;
                    if (finalInfo.count >= finalInfo.max) {
                        finalInfo.task_status = 1;
                    }
                    // Type 2 progress comes from LotteryDialog.fetchLotteryCount. The callback
                    // updates the finalInfo object already in taskList, then recomputes completion
                    // and repeats the refresh steps from the end of loadTasks.
                    if (finalInfo.task_type == 2) {
                        LotteryDialog.fetchLotteryCount(mContext, new LotteryDialog.LotteryCountCallback() {
                            @Override
                            public void onCountLoaded(int count) {
                                finalInfo.count = count;
                                if (finalInfo.count >= finalInfo.max) {
                                    finalInfo.task_status = 1;
                                }
                                checkDoneFor(DailyTaskAdapter.this);
                                cancelAnimators();
                                DailyTaskAdapter.this.notifyDataSetChanged();
                                // The sign grid is refreshed as well, because its pulse depends on
                                // allTasksDone.
                                signDayAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    taskList.add(finalInfo);
                }
            }
            // checkDone runs before the grid refresh so SignDayAdapter sees the new allTasksDone.
            // cancelAnimators runs before notifyDataSetChanged so the rebind starts fresh pulses.
            checkDone();
            cancelAnimators();
            notifyDataSetChanged();
            signDayAdapter.notifyDataSetChanged();
        }

        public void checkDoneFor(DailyTaskAdapter adapter) {
            adapter.checkDone();
        }

        /**
         * An empty list counts as all done. The first task without status 1 clears the flag and
         * ends the scan.
         */
        public final void checkDone() {
            allTasksDone = true;
            for (LYTaskInfo info : taskList) {
                if (info.task_status != 1) {
                    allTasksDone = false;
                    return;
                }
            }
        }

        public class DailyTaskHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ProgressBar progressBar;
            public ImageView clickView;
            public TextView infoView;

            public DailyTaskHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.item_title);
                progressBar = itemView.findViewById(R.id.item_progress);
                clickView = itemView.findViewById(R.id.item_click);
                infoView = itemView.findViewById(R.id.tv_task_info);
            }

            public ProgressBar getProgressBar(DailyTaskHolder holder) {
                return holder.progressBar;
            }
        }
    }

    /**
     * Shows one row for vipTask when it is present and none otherwise.
     */
    public class ExtraTaskAdapter extends RecyclerView.Adapter {
        public final DailySignDialog dialog = DailySignDialog.this;
        public ExtraTaskAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.ly_item_sign_daily_task, parent, false);
            return new ExtraTaskHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ExtraTaskHolder taskHolder = (ExtraTaskHolder) holder;
            // The title is fixed, while the progress bar and the count/max text come from vipTask.
            taskHolder.titleView.setText("限时现金任务");
            taskHolder.getProgressBar(taskHolder).setMax(vipTask.max);
            taskHolder.getProgressBar(taskHolder).setProgress(vipTask.count);
            StringUtils.setTextWithInt(new StringBuilder().append(vipTask.count).append("/"), vipTask.max, taskHolder.infoView);
            // The task is done once count reaches max. An unfinished task pulses only after
            // today's sign-in (signStatus 1), through pulseTaskView, which keeps a single
            // animator.
            if (vipTask.max <= vipTask.count) {
                taskHolder.clickView.setImageResource(R.drawable.btn_task_end);
                taskHolder.clickView.setEnabled(false);
            } else {
                taskHolder.clickView.setImageResource(R.drawable.btn_task_go);
                taskHolder.clickView.setEnabled(true);
                if (signGroup.signStatus == 1) {
                    pulseTaskView(taskHolder.clickView);
                }
            }
            taskHolder.clickView.setOnClickListener(new ExtraTaskClickListener(this));
        }

        @Override
        public int getItemCount() {
            return vipTask != null ? 1 : 0;
        }

        public class ExtraTaskHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ProgressBar progressBar;
            public ImageView clickView;
            public TextView infoView;

            public ExtraTaskHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.item_title);
                progressBar = itemView.findViewById(R.id.item_progress);
                clickView = itemView.findViewById(R.id.item_click);
                infoView = itemView.findViewById(R.id.tv_task_info);
            }

            public ProgressBar getProgressBar(ExtraTaskHolder holder) {
                return holder.progressBar;
            }
        }
    }
}
