/*
 * Shows a daily sign-in card with a horizontal row of sign days and their rewards, a
 * consecutive-day label, a sign button, and either today's task list or a single extra cash task.
 * The sign task group comes from the shared LYGameTaskManager instance, or from a list request
 * when that is null. updateSignTaskUI, updateSignTimeUI and updateSignBtn then redraw from it.
 * Tapping the button while unsigned with all of today's tasks done calls sign; on success it marks
 * the shared group signed, advances its day count and redraws. Pulse animations are kept in fields
 * so redraws and destroy can cancel them. initView must run before any update, because it creates
 * the views and adapters the redraws use.
 */
package com.jalbero.tasks.maintask;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.DownloadAdUtils;
import com.jalbero.tasks.impl.OnTaskCountUpdateCallBack;
import com.jalbero.tasks.model.LYSignDay;
import com.jalbero.tasks.model.LYSignTaskGroup;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYVipTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.ArrayList;
import java.util.List;

import calmevex.util.StringUtils;
import calmevex.adapter.SignDayAdapter;
import calmevex.dialog.LotteryDialog;
import calmevex.files.CheatChecker;
import calmevex.report.TaskReporter;
import calmevex.request.GameSignInRequest;
import calmevex.request.GameSignTaskListRequest;
import calmevex.response.SegmentResponse;
import calmevex.response.SignTaskGroupResponse;
import calmevex.taskui.BaseTaskView;
import calmevex.taskui.DailySignCountListener;
import calmevex.taskui.DailySignMoneyClickListener;
import calmevex.taskui.DailySignTaskClickListener;

/**
 * Registers itself with the manager as a task count listener in initView and unregisters in
 * destroy.
 */
public class LYDailySignViewUpgrade extends BaseTaskView implements OnTaskCountUpdateCallBack {

    public RecyclerView rv_daily_sign;
    public RecyclerView rv_daily_task;
    public TextView tv_daily_sign;
    public TextView tv_sign_days;
    public DownloadAdUtils downloadAdUtils;
    public ViewGroup ad_container;
    public LinearLayout ll_extra_task_layout;
    public LinearLayout ll_daily_sign_layout;

    public SignDayAdapter rv_daily_sign_adapter;
    /**
     * Current sign group, read by all three redraw methods and the sign click. It is reassigned by
     * updateView, by the list response and by a successful sign.
     */
    public LYSignTaskGroup mLYSignTaskGroup;

    public DailyTaskAdapter dailyTaskAdapter;
    public ExtraTaskAdapter extraTaskAdapter;

    /**
     * Holds every pulse that setPullLayoutAnimation2 starts on a daily task button, so
     * cancelAnimation2 can stop them all before the task list rebinds.
     */
    public List<AnimatorSet> animatorSetList = new ArrayList<>();
    /**
     * set3 pulses the extra task button and set4 pulses the sign button; each is replaced only
     * after its previous set is cancelled.
     */
    public AnimatorSet set3;
    public AnimatorSet set4;

    /**
     * Refreshed from the manager on each updateSignTaskUI. ExtraTaskAdapter shows one row when it
     * is non-null and none when it is null.
     */
    public LYVipTaskInfo lyVipTaskInfo;
    public LYSignTaskGroup.LYSignTaskItem mLYSignTaskItem;

    /**
     * Written by DailyTaskAdapter.updateAllDone. It is true when every listed task has task_status
     * 1, which includes an empty list, and it gates the sign click.
     */
    public boolean allDone;
    /**
     * Scratch day count folded into the week, written by both updateSignTaskUI and
     * updateSignTimeUI.
     */
    public int signDays;
    /**
     * Non-cancelable dialog shown during a sign request and dismissed on both the response path
     * and the error path.
     */
    public ProgressDialog progressDialog;

    public LYDailySignViewUpgrade(Context context) {
        super(context);
    }

    /**
     * Builds one LYSignDay per list item, numbering days from 1, and marks a day signed when its
     * number is at most the folded count. Only counts above 7 are folded: signDay 10 gives 10 % 7
     * = 3, so days 1 to 3 are marked. signDay 7 stays 7 and marks all seven.
     */
    private void updateSignTaskUI() {
        signDays = mLYSignTaskGroup.signDay;
        if (signDays > 7) {
            signDays = signDays % 7;
        }
        List<LYSignDay> data = new ArrayList<>();
        int i = 1;
        for (LYSignTaskGroup.LYSignTaskItem lyUserSignStatus : mLYSignTaskGroup.list) {
            LYSignDay lySignDay = new LYSignDay();
            lySignDay.day = i;
            lySignDay.money = lyUserSignStatus.reward;
            lySignDay.isSign = signDays >= lySignDay.day;
            data.add(lySignDay);
            i++;
        }
        rv_daily_sign_adapter.setSignDays(data);

        lyVipTaskInfo = LYGameTaskManager.getInstance().getVipTaskInfo();
        // The extra cash panel replaces today's tasks only after signing, and only when the
        // manager has a vip task and allows showing it. In every other case the sign row and
        // today's task list are shown.
        if (mLYSignTaskGroup.signStatus == 1 &&
                lyVipTaskInfo != null &&
                LYGameTaskManager.getInstance().showMoneyTaskGameView()) {
            ll_extra_task_layout.setVisibility(View.VISIBLE);
            ll_daily_sign_layout.setVisibility(View.GONE);
            rv_daily_task.setVisibility(View.GONE);
            extraTaskAdapter.notifyDataSetChanged();
        } else {
            ll_extra_task_layout.setVisibility(View.GONE);
            ll_daily_sign_layout.setVisibility(View.VISIBLE);
            rv_daily_task.setVisibility(View.VISIBLE);

            // After signing, signDay already counts today, so today's item is at signDay - 1
            // within the week. Before signing, signDay (0-based) within the week points at today's item.
            if (mLYSignTaskGroup.signStatus == 1) {
                mLYSignTaskItem = mLYSignTaskGroup.list.get((mLYSignTaskGroup.signDay - 1) % 7);
            } else {
                // Example: signed with signDay 8 gives (8 - 1) % 7 = 0, the first item. Unsigned
                // with signDay 8 gives 8 % 7 = 1, the second item.
                mLYSignTaskItem = mLYSignTaskGroup.list.get(mLYSignTaskGroup.signDay % 7);
            }
            dailyTaskAdapter.setData(mLYSignTaskItem);
            // Old task button pulses are cancelled before the rebind, which starts fresh ones for
            // unfinished rows. setData may already have restarted the sign button pulse through
            // updateAllDone.
            cancelAnimation2();
            dailyTaskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Colors only the count inside the label. The span starts at 4, the length of the fixed
     * prefix, and is as long as the number's digits, so a count of 3 colors the range [4, 5).
     */
    private void updateSignTimeUI() {
        signDays = mLYSignTaskGroup.signDay;
        if (signDays > 7) {
            signDays = signDays % 7;
        }
        SpannableString spannableString = new SpannableString("连续签到" + signDays + "天");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FC483C")), 4, 4 + String.valueOf(signDays).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_sign_days.setText(spannableString);
    }

    /**
     * Logs the user info sign_status, but the decision uses the group's signStatus. Only the
     * signed state restyles the button: gray background, gray text and signed label, with its
     * pulse cancelled. The unsigned state is left as drawn.
     */
    private void updateSignBtn() {
        Log.d(TAG, "updateSignBtn: " + LYGameTaskManager.getInstance().getUserInfo().sign_status);
        if (mLYSignTaskGroup.signStatus != 1) {
            return;
        }
        tv_daily_sign.setBackgroundResource(R.drawable.gray_radius20);
        tv_daily_sign.setTextColor(Color.parseColor("#BBBBBB"));
        tv_daily_sign.setText("已签到");
        cancelAnimation4();
    }

    @Override
    public void initView() {
        // Inflated without a parent; BaseTaskView owns the resulting view field.
        view = layoutInflater.inflate(getLayoutId(), null);
        ad_container = view.findViewById(R.id.ad_container);
        tv_sign_days = view.findViewById(R.id.tv_sign_days);
        ll_extra_task_layout = view.findViewById(R.id.ll_extra_task_layout);
        ll_daily_sign_layout = view.findViewById(R.id.ll_daily_sign_layout);
        tv_daily_sign = view.findViewById(R.id.tv_daily_sign);
        tv_daily_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while signStatus is 0. When all tasks are done, a user with an empty
                // openid gets the binding prompt instead of signing. Otherwise today's reward is
                // passed to sign. When tasks are pending, it logs an event and shows a toast.
                if (mLYSignTaskGroup.signStatus == 0) {
                    if (allDone) {
                        //授权
                        if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
                            LYGameTaskManager.getInstance().showBindingWeChat(mContext);
                        } else {
                            LYEventCommit.commitEvent(mContext,LYEventCommit.event_qiandao,"点击_签到_已完成任务");
                            // Indexes the list with signDay wrapped into the week.
                            sign(mLYSignTaskGroup.list.get(mLYSignTaskGroup.signDay % 7).reward);
                        }
                    } else {
                        LYEventCommit.commitEvent(mContext,LYEventCommit.event_qiandao,"点击_签到_未完成任务");
                        LYToastUtils.show(mContext, "请先完成今日任务，签到完成现金直接到账到微信");
                    }
                }
            }
        });

        rv_daily_sign = view.findViewById(R.id.rv_daily_sign);
        rv_daily_sign.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rv_daily_sign_adapter = new SignDayAdapter(mContext);
        rv_daily_sign.setAdapter(rv_daily_sign_adapter);

        rv_daily_task = view.findViewById(R.id.rv_daily_task);
        LinearLayoutManager dailyTaskLayoutManager = new LinearLayoutManager(mContext);
        dailyTaskLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_daily_task.setLayoutManager(dailyTaskLayoutManager);
        dailyTaskAdapter = new DailyTaskAdapter();
        rv_daily_task.setAdapter(dailyTaskAdapter);

        RecyclerView rv_extra_task = view.findViewById(R.id.rv_extra_task);
        LinearLayoutManager extraTaskLayoutManager = new LinearLayoutManager(mContext);
        extraTaskLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_extra_task.setLayoutManager(extraTaskLayoutManager);
        extraTaskAdapter = new ExtraTaskAdapter();
        rv_extra_task.setAdapter(extraTaskAdapter);

        // Runs after all three adapters exist, because the redraw methods use them.
        updateView();
        LYGameTaskManager.getInstance().addTaskCountUpdateCallBack(this);

        loadDalriRiaAd();
    }

    /**
     * Creates the ad helper once and reuses it on later calls. destroy closes it.
     */
    public final void loadDalriRiaAd() {
        if (downloadAdUtils == null) {
            downloadAdUtils = new DownloadAdUtils(mContext);
        }
        downloadAdUtils.loadAd(ad_container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ly_view_dialy_sign_upgrade;
    }

    @Override
    public void destroy() {
        // Closes the ad helper, stops all three pulse kinds and removes the listener added in
        // initView.
        if (downloadAdUtils != null) {
            downloadAdUtils.close();
        }
        cancelAnimation2();
        cancelAnimation3();
        cancelAnimation4();
        LYGameTaskManager.getInstance().removeTaskCountUpdateCallBack(this);
    }

    @Override
    public boolean isShow() {
        return false;
    }

    @Override
    public void update() {
        updateView();
    }

    @Override
    public void updateView() {
        // Uses the group cached on the manager when present. Otherwise it fetches the group, and
        // the redraw waits for the response.
        mLYSignTaskGroup = LYGameTaskManager.getInstance().signTaskGroup;
        if (mLYSignTaskGroup != null) {
            updateSignTaskUI();
            updateSignTimeUI();
            updateSignBtn();
        } else {
            getGameSignTaskList();
        }
    }

    @Override
    public void install(String apkPath) {

    }

    /**
     * On a response with non-null data, runs the same three redraws as updateView. The result is
     * kept only in this view's field. Errors and pretreatment are ignored, so the card stays as it
     * was.
     */
    private void getGameSignTaskList() {
        GameSignTaskListRequest.Default listRequest = new GameSignTaskListRequest.Default(mContext);
        LYBaseRequest.RequestListener requestListener = new LYBaseRequest.RequestListener() {
            @Override
            public void onResponse(LYBaseResponse response) {
                // The cast assumes the list request always answers with a SignTaskGroupResponse.
                mLYSignTaskGroup = ((SignTaskGroupResponse) response).getData();
                if (mLYSignTaskGroup != null) {
                    updateSignTaskUI();
                    updateSignTimeUI();
                    updateSignBtn();
                }
            }

            @Override
            public void onPretreatment(LYBaseResponse response) {

            }

            @Override
            public void onError(Exception e) {

            }
        };
        listRequest.copy().request(requestListener);
    }

    /**
     * Stops with a toast when the cheat check flags the device. Otherwise it shows a blocking
     * progress dialog, reports tasks, then sends a sign request carrying the user's token. reward
     * is only passed to the dialog shown after success.
     */
    private void sign(String reward) {
        if (CheatChecker.detectCheat(mContext)) {
            LYToastUtils.show(mContext, "设备异常");
            return;
        }
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("签到中");
        progressDialog.setCancelable(false);
        progressDialog.show();
        TaskReporter.report(mContext);
        GameSignInRequest.Default signRequest = new GameSignInRequest.Default(mContext);
        signRequest.token = LYGameTaskManager.getInstance().getUserInfo().token;
        LYBaseRequest.RequestListener requestListener = new LYBaseRequest.RequestListener() {

            @Override
            public void onPretreatment(LYBaseResponse response) {

            }

            @Override
            public void onResponse(LYBaseResponse response) {
                // Dismissed first, so neither branch leaves the dialog open.
                progressDialog.dismiss();
                if (response.isSuccess()) {
                    SegmentResponse resp = (SegmentResponse) response;
                    // A non-empty segment from the response is forwarded to the ad manager, but
                    // only when one exists.
                    if (!TextUtils.isEmpty(resp.customGmUserSegment) && LYAdManagerFactory.getLYAdManager() != null) {
                        LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(resp.customGmUserSegment);
                    }
                    // Updates the shared group in place instead of refetching. For example,
                    // signDay 3 becomes 4, so the label shows 4 and today's item moves to index (4
                    // - 1) % 7 = 3.
                    LYGameTaskManager.getInstance().signTaskGroup.signStatus = 1;
                    LYGameTaskManager.getInstance().signTaskGroup.signDay += 1;
                    mLYSignTaskGroup = LYGameTaskManager.getInstance().signTaskGroup;
                    updateSignTimeUI();
                    updateSignTaskUI();
                    // Runs last so the sign button's pulse, possibly restarted during
                    // updateSignTaskUI, is cancelled.
                    updateSignBtn();
                    LYGameTaskManager.getInstance().showRewardAmountDialog(mContext, reward, "奖励将发放至微信账户，请注意查收");
                    LYEventCommit.commitEvent(mContext,LYEventCommit.event_qiandao,"签到成功");
                } else {
                    // A failure shows the server message and leaves the sign state unchanged.
                    LYToastUtils.show(mContext, response.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                LYToastUtils.show(mContext, "签到失败,请检查网络后重试");
                progressDialog.dismiss();
            }
        };
        signRequest.copy().request(requestListener);
    }

    /**
     * Lists today's tasks, built from the chosen sign item and merged with live counts from the
     * manager's task map.
     */
    public class DailyTaskAdapter extends RecyclerView.Adapter {
        public final LYDailySignViewUpgrade owner = LYDailySignViewUpgrade.this;
        public List<LYTaskInfo> taskInfos = new ArrayList<>();

        /**
         * Skips any task whose type has no entry in the manager's map, so the list can be shorter
         * than the item's tasks. Each kept task takes its name and target from the item and its
         * count from the map. It is finished once the count reaches the target, for example count
         * 3 with max 3.
         */
        private void setData(LYSignTaskGroup.LYSignTaskItem mLYSignTaskItem) {
            taskInfos.clear();
            for (LYSignTaskGroup.LYSignTaskItem.Task task : mLYSignTaskItem.tasks) {
                LYTaskInfo lyTaskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(task.task_type);
                LYTaskInfo info = null;
                if (lyTaskInfo != null) {
                    info = new LYTaskInfo();
                    info.task_type = task.task_type;
                    info.task_name = task.task_name;
                    info.max = task.count;
                    info.count = lyTaskInfo.count;
                    if (info.count >= info.max) {
                        info.task_status = 1;
                    }
                    if (info.task_type == 2) {
                        // Type 2 also requests a lottery count, handing this adapter and the info
                        // to a DailySignCountListener.
                        LotteryDialog.fetchLotteryCount(mContext, new DailySignCountListener(this,info));
                    }
                    taskInfos.add(info);
                }
            }
            updateAllDone();
        }

        /**
         * Starts true and turns false at the first unfinished task. Each finished task before that
         * calls setPullLayoutAnimation4, which cancels the previous set before starting a new one.
         * So [done, done, pending] starts the pulse twice and ends with allDone false.
         */
        public final void updateAllDone(){
            allDone = true;
            for (LYTaskInfo taskInfo : taskInfos) {
                if (taskInfo.task_status != 1) {
                    allDone = false;
                    break;
                } else {
                    setPullLayoutAnimation4(tv_daily_sign);
                }
            }
        }

        @Override
        public int getItemCount() {
            return taskInfos.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ly_item_sign_daily_task_new, parent, false);
            return new DailyTaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DailyTaskViewHolder taskHolder = (DailyTaskViewHolder) holder;
            LYTaskInfo info = taskInfos.get(position);
            taskHolder.titleView.setText(info.task_name + "");
            taskHolder.progressBar.setMax(info.max);
            taskHolder.progressBar.setProgress(info.count);
            taskHolder.infoView.setText(info.count + "/" + info.max);
            // Recycled holders are reset on every bind: the icon, enabled state and click listener
            // are set on both branches.
            taskHolder.clickView.clearAnimation();
            if (info.task_status == 1) {
                taskHolder.clickView.setImageResource(R.drawable.btn_task_end_new);
                taskHolder.clickView.setEnabled(false);
            } else {
                taskHolder.clickView.setImageResource(R.drawable.btn_task_go_new);
                taskHolder.clickView.setEnabled(true);
                // Each bind of an unfinished row adds a set to animatorSetList. cancelAnimation2,
                // run before notifyDataSetChanged in updateSignTaskUI, empties it.
                setPullLayoutAnimation2(taskHolder.clickView);
            }
            // The listener gets this adapter and the row's info.
            taskHolder.clickView.setOnClickListener(new DailySignTaskClickListener(this,info));
        }

        public class DailyTaskViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ProgressBar progressBar;
            public ImageView clickView;
            public TextView infoView;

            public DailyTaskViewHolder(@NonNull View view) {
                super(view);
                titleView = view.findViewById(R.id.item_title);
                progressBar = view.findViewById(R.id.item_progress);
                clickView = view.findViewById(R.id.item_click);
                infoView = view.findViewById(R.id.tv_task_info);
            }
        }

    }

    /**
     * Shows at most one row, for lyVipTaskInfo, with a fixed title. The row counts as finished
     * once count reaches max.
     */
    public class ExtraTaskAdapter extends RecyclerView.Adapter {
        public final LYDailySignViewUpgrade owner = LYDailySignViewUpgrade.this;

        public ExtraTaskAdapter() {
        }

        @Override
        public int getItemCount() {
            return lyVipTaskInfo == null ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ly_item_sign_daily_task_new, parent, false);
            return new ExtraTaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ExtraTaskViewHolder taskHolder = (ExtraTaskViewHolder) holder;
            taskHolder.titleView.setText("限时现金任务");
            taskHolder.progressBar.setMax(lyVipTaskInfo.max);
            taskHolder.progressBar.setProgress(lyVipTaskInfo.count);
            taskHolder.infoView.setText(lyVipTaskInfo.count + "/" + lyVipTaskInfo.max);
            if (lyVipTaskInfo.max <= lyVipTaskInfo.count) {
                taskHolder.clickView.setImageResource(R.drawable.btn_task_end_new);
                taskHolder.clickView.setEnabled(false);
            } else {
                taskHolder.clickView.setImageResource(R.drawable.btn_task_go_new);
                taskHolder.clickView.setEnabled(true);
                // The extra task button pulses only after today's sign-in.
                if (mLYSignTaskGroup.signStatus == 1) {
                    setPullLayoutAnimation3(taskHolder.clickView);
                }
            }
            taskHolder.clickView.setOnClickListener(new DailySignMoneyClickListener(this));
        }

        public class ExtraTaskViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ProgressBar progressBar;
            public ImageView clickView;
            public TextView infoView;

            public ExtraTaskViewHolder(@NonNull View view) {
                super(view);
                titleView = view.findViewById(R.id.item_title);
                progressBar = view.findViewById(R.id.item_progress);
                clickView = view.findViewById(R.id.item_click);
                infoView = view.findViewById(R.id.tv_task_info);
            }
        }
    }

    /**
     * Cancels and removes sets from the front until the list is empty, leaving it empty for the
     * next round of binds.
     */
    public final void cancelAnimation2() {
        if (animatorSetList != null) {
            while (animatorSetList != null) {
                if (animatorSetList.size() > 0) {
                    final AnimatorSet set = animatorSetList.get(0);
                    if (set != null) {
                        set.cancel();
                    }
                    animatorSetList.remove(0);
                } else {
                    break;
                }
            }
        }
    }

    private void cancelAnimation3() {
        if (set3 != null) {
            set3.cancel();
        }
    }

    private void cancelAnimation4() {
        if (set4 != null) {
            set4.cancel();
        }
    }

    /**
     * Scales the view on both axes together through 1.0, 1.13 and back over 700 ms. All three
     * pulse methods use the same arguments.
     */
    private void setPullLayoutAnimation2(View view) {
        if (view != null) {
            view.clearAnimation();
        }
        ObjectAnimator scaleX = StringUtils.createFloatAnimator(view, "scaleX", new float[]{1.0f, 1.13f, 1.0f}, 700, -1);
        ObjectAnimator scaleY = StringUtils.createFloatAnimator(view, "scaleY", new float[]{1.0f, 1.13f, 1.0f}, 700, -1);
        AnimatorSet set2 = new AnimatorSet();
        set2.play(scaleX).with(scaleY);
        set2.start();
        animatorSetList.add(set2);
    }

    /**
     * Only one extra task exists, so a single field holds its set. Starting a new pulse cancels
     * the old set first.
     */
    private void setPullLayoutAnimation3(View view) {
        if (view != null) {
            view.clearAnimation();
        }
        cancelAnimation3();
        ObjectAnimator scaleX = StringUtils.createFloatAnimator(view, "scaleX", new float[]{1.0f, 1.13f, 1.0f}, 700, -1);
        ObjectAnimator scaleY = StringUtils.createFloatAnimator(view, "scaleY", new float[]{1.0f, 1.13f, 1.0f}, 700, -1);
        set3 = new AnimatorSet();
        set3.play(scaleX).with(scaleY);
        set3.start();
    }

    /**
     * Cancels any previous sign button pulse, then starts a new one only while the group is
     * unsigned. After signing, the call only stops the pulse.
     */
    private void setPullLayoutAnimation4(View view) {
        if (view != null) {
            view.clearAnimation();
        }
        cancelAnimation4();
        if (mLYSignTaskGroup.signStatus == 1) {
            return;
        }
        ObjectAnimator scaleX = StringUtils.createFloatAnimator(view, "scaleX", new float[]{1.0f, 1.13f, 1.0f}, 700, -1);
        ObjectAnimator scaleY = StringUtils.createFloatAnimator(view, "scaleY", new float[]{1.0f, 1.13f, 1.0f}, 700, -1);
        set4 = new AnimatorSet();
        set4.play(scaleX).with(scaleY);
        set4.start();
    }
}
