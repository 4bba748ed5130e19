/*
 * Shows a row of sign-in tasks joined by connecting lines. Each task shows its reward, its name
 * and a state button: claimed, go, or receive. loadTasks rebuilds the list from a pulled task
 * group merged with the manager's task map, then computes allClaimed and refreshes. onTaskClick,
 * also reachable through the static handleTaskClick, logs an event and opens the dialog or flow
 * for the task type. For the lottery type, the reported count updates the task and the list is
 * redrawn.
 */
package calmevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYSignTaskGroup;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;

import java.util.ArrayList;

import calmevex.callback.TaskStateListener;
import calmevex.dialog.LotteryDialog;
import calmevex.dialog.NewUserRedPacketDialog;

public class SignTaskAdapter extends RecyclerView.Adapter
{
    public Context context;
    /**
     * Cleared and refilled in place by loadTasks.
     */
    public ArrayList<LYTaskInfo> tasks = new ArrayList<>();

    public SignTaskAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * True only when every loaded task has status 1, including when none were loaded; it is
     * assigned only inside loadTasks.
     */
    public boolean allClaimed;

    /**
     * Static forwarder to the given adapter's onTaskClick.
     */
    public static void handleTaskClick(SignTaskAdapter adapter, LYTaskInfo taskInfo)
    {
        adapter.onTaskClick(taskInfo);
    }

    public final void onTaskClick(final LYTaskInfo taskInfo)
    {
        // Task types not listed below do nothing on click.
        switch (taskInfo.task_type)
        {
        case 2: // 大转盘
            LYEventCommit.commitEvent(context, LYEventCommit.event_qiandao, "点击_签到任务_大转盘");
            LotteryDialog.showLottery(context, new LotteryDialog.LotteryCountCallback()
            {
                @Override
                public void onCountLoaded(int count)
                {
                    // The lottery dialog reports the current count; once it reaches max the task
                    // is marked done. Status is never set back to 0 here.
                    taskInfo.count = count;
                    if (taskInfo.count >= taskInfo.max)
                        taskInfo.task_status = 1;
                    notifyDataSetChanged();
                }
            });
            break;
        case 1005:
            LYEventCommit.commitEvent(context, LYEventCommit.event_qiandao, "点击_签到任务_新人红包");
            NewUserRedPacketDialog.showDelayed(context, 0);
            break;
        case 8: // 下载APP
            LYEventCommit.commitEvent(context, LYEventCommit.event_qiandao, "点击_签到任务_下载APP");
            // The ad reward dialog opens only when the task already has progress and the user's
            // location flag is set; otherwise the offer dialog opens. Both are called with 5.
            if (taskInfo.count > 0
                    && LYGameTaskManager.getInstance().getUserInfo().user_location_allowed)
            {
                LYGameTaskManager.getInstance().showAdRewardDialog(context, 5, null);
            }
            else
            {
                LYGameTaskManager.getInstance().showOfferDialog(context, 5, (TaskStateListener) null);
            }
            break;
        case 3: // 观看视频
            LYEventCommit.commitEvent(context, LYEventCommit.event_qiandao, "点击_签到任务_观看视频");
            // Casts the adapter's context, so this task type needs the adapter to be built with an
            // Activity.
            LYGameTaskManager.getInstance().loadAndShowRewardVideo((Activity) context, 3, true, true);
            break;
        default:
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new SignTaskViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.ly_item_task_daily_sign, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        SignTaskViewHolder holder = (SignTaskViewHolder) viewHolder;
        final LYTaskInfo taskInfo = tasks.get(position);
        // A null entry skips the text and button setup, but its connecting lines are still set
        // below.
        if (taskInfo != null)
        {
            holder.coinText.setText(String.valueOf(taskInfo.reward));
            holder.descText.setText(taskInfo.task_name);
            // Status 1 shows a grey "已领" with red lines and removes the click listener, clearing
            // any listener left on a recycled holder.
            if (taskInfo.task_status == 1)
            {
                holder.stateText.setText("已领");
                holder.stateText.setTextColor(Color.parseColor("#BBBBBB"));
                holder.stateText.setBackgroundResource(R.drawable.gray_radius20);
                holder.leftLine.setBackgroundColor(Color.RED);
                holder.rightLine.setBackgroundColor(Color.RED);
                holder.stateText.setOnClickListener(null);
            }
            else
            {
                // Unfinished tasks show "前往" and go through GoTaskListener. Tasks whose count
                // reached max but whose status is not 1 show "领取" and go through
                // ReceiveTaskListener.
                if (taskInfo.count < taskInfo.max)
                {
                    holder.stateText.setText("前往");
                    holder.stateText.setBackgroundResource(R.drawable.red_border10_width1);
                    holder.leftLine.setBackgroundResource(R.color.black_50);
                    holder.rightLine.setBackgroundResource(R.color.black_50);
                    holder.stateText.setOnClickListener(new GoTaskListener(this, taskInfo));
                }
                else
                {
                    holder.stateText.setText("领取");
                    holder.stateText.setBackgroundResource(R.drawable.yellow_radius1);
                    holder.leftLine.setBackgroundColor(Color.RED);
                    holder.rightLine.setBackgroundColor(Color.RED);
                    holder.stateText.setOnClickListener(new ReceiveTaskListener(this));
                }
            }
        }
        // The first row hides its left line and the last row hides its right line, so the chain
        // has no dangling ends. Both branches set visibility because holders are reused. A single
        // task hides both lines.
        if (position == 0)
        {
            holder.leftLine.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.leftLine.setVisibility(View.VISIBLE);
        }
        if (position == tasks.size() - 1)
        {
            holder.rightLine.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.rightLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        return tasks.size();
    }

    public class SignTaskViewHolder extends RecyclerView.ViewHolder
    {
        public TextView coinText, descText, stateText;
        public ImageView leftLine, rightLine;

        public SignTaskViewHolder(View view)
        {
            super(view);
            coinText = view.findViewById(R.id.tv_sign_coin);
            descText = view.findViewById(R.id.tv_sign_desc);
            stateText = view.findViewById(R.id.tv_sign_state);
            leftLine = view.findViewById(R.id.iv_line_left);
            rightLine = view.findViewById(R.id.iv_line_right);
        }
    }

    /**
     * 加载任务
     */
    public void loadTasks(LYSignTaskGroup.LYSignTaskItem pullData)
    {
        tasks.clear();
        // Tasks whose type is missing from the manager's map are skipped, so the list can be
        // shorter than pullData.tasks.
        for (LYSignTaskGroup.LYSignTaskItem.Task task : pullData.tasks)
        {
            final LYTaskInfo info = LYGameTaskManager.getInstance().getTaskInfoMaps().get(task.task_type);
            if (info != null)
            {
                LYTaskInfo taskInfo = new LYTaskInfo();
                taskInfo.task_type = task.task_type;
                taskInfo.task_name = task.task_name;
                // The target comes from the pulled task; reward and progress come from the
                // manager's entry. For example, max 3 with manager count 3 gives status 1.
                taskInfo.max = task.count;
                taskInfo.reward = info.reward;
                taskInfo.count = info.count;
                if (taskInfo.count >= taskInfo.max)
                    taskInfo.task_status = 1;
                if (taskInfo.task_type == 2)
                {
                    // The lottery task takes its count from fetchLotteryCount. The callback
                    // changes only this entry and makes no notify call.
                    LotteryDialog.fetchLotteryCount(SignTaskAdapter.this.context, new LotteryDialog.LotteryCountCallback()
                    {
                        @Override
                        public void onCountLoaded(int count)
                        {
                            taskInfo.count = count;
                            if (taskInfo.count >= taskInfo.max)
                                taskInfo.task_status = 1;
                        }
                    });
                }

                tasks.add(taskInfo);
            }
        }
        // Starts true and flips on the first task whose status is not 1.
        allClaimed = true;
        for (LYTaskInfo taskInfo : tasks)
        {
            if (taskInfo.task_status != 1)
            {
                allClaimed = false;
                break;
            }
        }
        notifyDataSetChanged();
    }

}
