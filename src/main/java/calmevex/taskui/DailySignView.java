/*
 * Daily sign-in card that shows the main task's title and reward, the sub-tasks that must be
 * finished before today's sign-in, and a receive button that sends the sign-in request. updateView
 * takes the sign group cached in LYGameTaskManager or fetches it through SignTaskGroupListener.
 * updateSignTaskUI then picks the current day's item, and TaskListAdapter.loadTasks rebuilds the
 * task list and recomputes canSign; the button and the pointing-hand guide follow canSign. A tap
 * on the button hands the reply to SignRequestListener, which updates the shared group and calls
 * updateSignTaskUI again. canSign, currentSignItem and signTaskGroup are shared between the view,
 * its adapter and both listeners.
 */
package calmevex.taskui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYSignTaskGroup;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.ArrayList;
import java.util.List;

import calmevex.callback.TaskStateListener;
import calmevex.dialog.LotteryDialog;
import calmevex.files.CheatChecker;
import calmevex.report.TaskReporter;
import calmevex.request.GameSignInRequest;
import calmevex.request.GameSignTaskListRequest;

public class DailySignView extends BaseTaskView {
    /**
     * Sign data for the current week; set by updateView, SignTaskGroupListener or
     * SignRequestListener, and read by the click handler and updateSignTaskUI.
     */
    public LYSignTaskGroup signTaskGroup;

    public TextView titleView, rewardView, receiveButton;

    public TaskListAdapter adapter;

    /**
     * True only when every task in the adapter's list has status 1; recomputed by
     * TaskListAdapter.updateCanSign.
     */
    public boolean canSign;

    /**
     * Created on each sign-in tap and dismissed by SignRequestListener on both success and error.
     */
    public ProgressDialog progressDialog;

    /**
     * Entry of signTaskGroup.list for the day being shown; its tasks feed the adapter and its
     * reward is shown after signing.
     */
    public LYSignTaskGroup.LYSignTaskItem currentSignItem;

    public ImageView handImage;

    public AnimationDrawable handAnimation;

    /**
     * Set by updateSignTaskUI and refreshSignState; showGuideView only positions the hand while it
     * is true.
     */
    public boolean showGuide;

    public DailySignView(Context context) {
        super(context);
        this.TAG = DailySignView.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        // viewType 1 selects the new layout; any other value selects the original one.
        return (this.viewType == 1) ? R.layout.ly_main_task_daily_sign_layout_new : R.layout.ly_main_task_daily_sign_layout;
    }

    @Override
    public void initView() {
        this.view = this.layoutInflater.inflate(getLayoutId(), null);
        this.titleView = this.view.findViewById(R.id.tv_title);
        this.rewardView = this.view.findViewById(R.id.tv_reward);
        this.receiveButton = this.view.findViewById(R.id.btn_receive);
        this.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing once today is signed (signStatus not 0); before that, unfinished
                // tasks only produce a toast.
                if (DailySignView.this.signTaskGroup.signStatus == 0)
                    if (DailySignView.this.canSign) {
                        // A user without a WeChat openid is sent to binding instead of signing.
                        if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
                            LYGameTaskManager.getInstance().showBindingWeChat(DailySignView.this.mContext);
                        } else {
                            LYEventCommit.commitEvent(DailySignView.this.mContext, LYEventCommit.event_qiandao, "点击_签到_已完成任务");
                            // The reward is captured before the request so the success dialog
                            // shows this item's amount.
                            final String reward = DailySignView.this.currentSignItem.reward;
                            // When CheatChecker reports a problem the request is not sent and only
                            // a toast is shown.
                            if (CheatChecker.detectCheat(DailySignView.this.mContext)) {
                                LYToastUtils.show(DailySignView.this.mContext, "设备异常");
                            } else {
                                DailySignView.this.progressDialog = new ProgressDialog(DailySignView.this.mContext);
                                DailySignView.this.progressDialog.setMessage("签到中");
                                // Non-cancelable so the user cannot tap again while the request
                                // runs; SignRequestListener dismisses it.
                                DailySignView.this.progressDialog.setCancelable(false);
                                DailySignView.this.progressDialog.show();
                                TaskReporter.report(DailySignView.this.mContext);
                                GameSignInRequest.Default signInRequest = new GameSignInRequest.Default(DailySignView.this.mContext);
                                signInRequest.token = LYGameTaskManager.getInstance().getUserInfo().token;
                                signInRequest.copy().request(new SignRequestListener(DailySignView.this, reward));
                            }
                        }
                    } else {
                        LYEventCommit.commitEvent(DailySignView.this.mContext, LYEventCommit.event_qiandao, "点击_签到_未完成任务");
                        LYToastUtils.show(DailySignView.this.mContext, "请先完成今日任务，签到完成现金直接到账到微信");
                    }
            }
        });
        RecyclerView recyclerView = this.view.findViewById(R.id.rv_daily_task);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        this.adapter = new TaskListAdapter();
        recyclerView.setAdapter(this.adapter);
        this.handImage = this.view.findViewById(R.id.iv_hand);
        // The hand's background drawable must be an AnimationDrawable, or this cast fails.
        this.handAnimation = (AnimationDrawable) this.handImage.getBackground();
    }

    @Override
    public View getShowAnimView() {
        if (this.canSign) {
            long create_time = LYDateUtils.parseDateToLong(LYGameTaskManager.getInstance().getUserInfo().create_time);
            long now = LYGameTaskManager.getInstance().webTime;
            // 86400000 ms is 24 hours: the button is returned only for accounts at least a day old
            // by the server time webTime; otherwise null is returned and no guide appears.
            if (now - create_time >= 86400000L)
                return this.receiveButton;
        }
        return null;
    }

    @Override
    public void showGuideView() {
        super.showGuideView();
        // Any running hand animation is stopped first, so a repeated call does not leave an old
        // one showing.
        stopHandAnimation();
        if (this.showGuide) {
            View view = getShowAnimView();
            if (view != null) {
                int top = view.getTop();
                view.getLeft();
                if (view == this.receiveButton) {
                    // The cast requires the hand image to sit in a FrameLayout.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.handImage.getLayoutParams();
                    // The hand is placed 115 dp left of the screen's right edge, 10 dp below the
                    // button's top. Example: a 1080 px wide screen, with dip2px scaling by density
                    // 3, gives 1080 - 240 - 105 = 735 px.
                    layoutParams.leftMargin = LYDeviceUtils.getDeviceWidth(this.mContext) - LYDeviceUtils.dip2px(this.mContext, 80.0F) - LYDeviceUtils.dip2px(this.mContext, 35.0F);
                    layoutParams.topMargin = top + LYDeviceUtils.dip2px(this.mContext, 10.0F);
                    this.handImage.setLayoutParams(layoutParams);
                    this.handImage.setVisibility(View.VISIBLE);
                    this.handAnimation.start();
                }
            }
        }
    }

    @Override
    public void updateView() {
        // Title and reward come from mainTaskItem when it is set; the reward gets the 元 suffix.
        if (this.mainTaskItem != null) {
            this.titleView.setText(this.mainTaskItem.title);
            this.rewardView.setText(new StringBuilder().append(this.mainTaskItem.reward).append("元").toString());
        }
        // The group cached on LYGameTaskManager is used when present; otherwise it is fetched, and
        // SignTaskGroupListener calls updateSignTaskUI when it arrives.
        this.signTaskGroup = LYGameTaskManager.getInstance().signTaskGroup;
        if (this.signTaskGroup != null) {
            updateSignTaskUI();
        } else {
            (new GameSignTaskListRequest.Default(this.mContext).copy()).request(new SignTaskGroupListener(this));
        }
    }

    public final void updateSignTaskUI() {
        int current = this.signTaskGroup.signDay;
        // Values above 7 are reduced modulo 7, and list must hold at least seven items. Example:
        // signDay 9 becomes 2; signed today (status 1) selects index (2 + 6) % 7 = 1, the day just
        // signed, while unsigned selects index 2. signDay 7 stays 7, giving index 6 when signed
        // and 0 when not.
        if (current > 7)
            current %= 7;
        if (this.signTaskGroup.signStatus == 1) {
            this.currentSignItem = this.signTaskGroup.list.get((current + 6) % 7);
        } else {
            this.currentSignItem = this.signTaskGroup.list.get(current % 7);
        }
        // loadTasks sets canSign synchronously, so the button visibility below follows it.
        this.adapter.loadTasks();
        if (this.canSign) {
            this.receiveButton.setVisibility(View.VISIBLE);
        } else {
            // Invisible, not gone, so the button keeps its space in the layout.
            this.receiveButton.setVisibility(View.INVISIBLE);
        }
        // showGuide is reset on every refresh and set again only when the same conditions as
        // getShowAnimView hold.
        this.showGuide = false;
        if (this.canSign) {
            long create_time = LYDateUtils.parseDateToLong(LYGameTaskManager.getInstance().getUserInfo().create_time);
            long now = LYGameTaskManager.getInstance().webTime;
            if (now - create_time >= 86400000L) {
                this.showGuide = true;
                showGuideView();
            }
        }
    }

    /**
     * Lists the current sign item's tasks as new LYTaskInfo copies, so progress and status set
     * here leave the entries in LYGameTaskManager's task map unchanged.
     */
    public class TaskListAdapter extends RecyclerView.Adapter {
        public List<LYTaskInfo> taskInfos = new ArrayList<>();

        public class TaskViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public ProgressBar progressBar;

            public ImageView actionView;

            public TextView infoView;

            public TaskViewHolder(View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.item_title);
                this.progressBar = itemView.findViewById(R.id.item_progress);
                this.actionView = itemView.findViewById(R.id.item_click);
                this.infoView = itemView.findViewById(R.id.tv_task_info);
            }
        }

        public void loadTasks() {
            this.taskInfos.clear();
            // Tasks whose type has no entry in the global task map are skipped.
            for (LYSignTaskGroup.LYSignTaskItem.Task task : DailySignView.this.currentSignItem.tasks) {
                LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(Integer.valueOf(task.task_type));
                if (taskInfo != null) {
                    final LYTaskInfo copy = new LYTaskInfo();
                    copy.task_type = task.task_type;
                    copy.task_name = task.task_name;
                    // max is the count the sign item requires; count is the user's progress from
                    // the global map. Example: required 3 with progress 3 gives status 1; progress
                    // 2 leaves the default status of a new LYTaskInfo.
                    copy.max = task.count;
                    copy.count = taskInfo.count;
                    if (copy.count >= copy.max)
                        copy.task_status = 1;
                    // For the lottery task (type 2) the fetched lottery count replaces the global
                    // count once it arrives, then canSign and the list are refreshed.
                    if (copy.task_type == 2) {
                        LotteryDialog.fetchLotteryCount(DailySignView.this.mContext, new LotteryDialog.LotteryCountCallback() {
                            @Override
                            public void onCountLoaded(int count) {
                                copy.count = count;
                                if (copy.count >= copy.max)
                                    copy.task_status = 1;
                                DailySignView.TaskListAdapter.this.updateCanSign();
                                DailySignView.TaskListAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                    this.taskInfos.add(copy);
                }
            }
            // This runs before any lottery count arrives, so canSign first reflects the global
            // count.
            updateCanSign();
            notifyDataSetChanged();
        }

        /**
         * canSign is true only when every task has status 1; an empty list also gives true.
         */
        public final void updateCanSign() {
            DailySignView.this.canSign = true;
            for (LYTaskInfo taskInfo : this.taskInfos) {
                if (taskInfo.task_status != 1) {
                    DailySignView.this.canSign = false;
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return this.taskInfos.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(DailySignView.this.mContext);
            View itemView;
            // viewType 0 uses the original item layout and any other value uses the new one.
            if (DailySignView.this.viewType == 0) {
                itemView = inflater.inflate(R.layout.ly_item_main_task, viewGroup, false);
            } else {
                itemView = inflater.inflate(R.layout.ly_item_main_task_new, viewGroup, false);
            }

            return new TaskViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
            final LYTaskInfo taskInfo = this.taskInfos.get(position);
            taskViewHolder.titleView.setText(taskInfo.task_name + "");
            taskViewHolder.progressBar.setMax(taskInfo.max);
            taskViewHolder.progressBar.setProgress(taskInfo.count);
            taskViewHolder.infoView.setText(taskInfo.count + "/" + taskInfo.max);
            // Rows are recycled, so any leftover animation and the previous item's click listener
            // are replaced on each bind.
            taskViewHolder.actionView.clearAnimation();
            if (taskInfo.task_status == 1) {
                taskViewHolder.actionView.setImageResource(R.drawable.ic_task_finished);
                taskViewHolder.actionView.setEnabled(false);
            } else {
                taskViewHolder.actionView.setImageResource(DailySignView.this.bg_go);
                taskViewHolder.actionView.setEnabled(true);
            }
            taskViewHolder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only task types 2, 3 and 8 react to taps; other types do nothing.
                    switch (taskInfo.task_type) {
                        case 2:
                            LYEventCommit.commitEvent(DailySignView.this.mContext, LYEventCommit.event_qiandao, "点击_签到任务_大转盘");
                            LotteryDialog.showLottery(DailySignView.this.mContext, new LotteryDialog.LotteryCountCallback() {
                                @Override
                                public void onCountLoaded(int count) {
                                    // This updates status, recomputes canSign and refreshes the
                                    // receive button.
                                    taskInfo.count = count;
                                    if (taskInfo.count >= taskInfo.max)
                                        taskInfo.task_status = 1;
                                    DailySignView.TaskListAdapter.this.updateCanSign();
                                    DailySignView.this.receiveButton.setVisibility(DailySignView.this.canSign ? View.VISIBLE : View.INVISIBLE);
                                    DailySignView.TaskListAdapter.this.notifyDataSetChanged();
                                }
                            });
                            break;
                        case 3:
                            LYEventCommit.commitEvent(DailySignView.this.mContext, LYEventCommit.event_qiandao, "点击_签到任务_观看视频");
                            // mContext must be an Activity for this cast to succeed.
                            LYGameTaskManager.getInstance().loadAndShowRewardVideo((Activity) DailySignView.this.mContext, 3, true, true);
                            break;
                        case 8:
                            LYEventCommit.commitEvent(DailySignView.this.mContext, LYEventCommit.event_qiandao, "点击_签到任务_下载APP");
                            // A download task with progress and location permission opens the ad
                            // reward dialog; otherwise the offer dialog opens.
                            if (taskInfo.count > 0 && LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                                LYGameTaskManager.getInstance().showAdRewardDialog(DailySignView.this.mContext, 5, null);
                            } else {
                                LYGameTaskManager.getInstance().showOfferDialog(DailySignView.this.mContext, 5, (TaskStateListener) null);
                            }
                            break;
                    }
                }
            });
        }

    }

    /**
     * Re-runs the task and button part of updateSignTaskUI without reselecting currentSignItem; it
     * returns early before initView or before the first sign data has loaded.
     */
    public void refreshSignState() {
        if (this.currentSignItem == null || this.adapter == null)
            return;
        this.adapter.loadTasks();
        if (this.canSign) {
            this.receiveButton.setVisibility(View.VISIBLE);
        } else {
            this.receiveButton.setVisibility(View.INVISIBLE);
        }
        this.showGuide = false;
        if (this.canSign) {
            long create_time = LYDateUtils.parseDateToLong(LYGameTaskManager.getInstance().getUserInfo().create_time);
            long now = LYGameTaskManager.getInstance().webTime;
            if (now - create_time >= 86400000L) {
                this.showGuide = true;
                showGuideView();
            }
        }
    }

    @Override
    public boolean isShow() {
        return true;
    }

    @Override
    public void destroy() {
        stopHandAnimation();
    }

    /**
     * The null check lets this run before initView; the hand is hidden rather than removed, so its
     * layout params stay in place.
     */
    public final void stopHandAnimation() {
        if (this.handImage != null && this.handAnimation != null) {
            this.handAnimation.stop();
            this.handImage.setVisibility(View.INVISIBLE);
        }
    }

}
