/*
 * Lists either the "other" tasks (keys 2001 to 2010) or the secondary tasks (keys 3001 to 3011)
 * from the manager's maps, sorted by TaskComparator. Each row shows the name, a progress bar,
 * "count/max", the reward converted to yuan, and a button image for ended, receive or go. A new
 * TaskClickListener is attached on every bind and sends button clicks to the adapter's callback.
 */
package calmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYTaskInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import calmevex.comparator.TaskComparator;
import calmevex.util.StringUtils;

public class TaskListAdapter extends RecyclerView.Adapter
{
    public Context context;
    public LayoutInflater inflater;
    public List<LYTaskInfo> tasks = new ArrayList<>();
    /**
     * Must refer to an object that also implements TaskActionHandler before any button is clicked,
     * because TaskClickListener casts it.
     */
    public TaskCallback callback;

    public TaskListAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 加载任务
     *
     * @param type 0 加载其他任务，否则加载次要任务
     */
    public void loadTasks(int type)
    {
        // The list is cleared and refilled from the manager's maps on each call.
        tasks.clear();
        if (type == 0)
        {
            // 其他任务
            for (int i = 2001; i <= 2010; i++)
            {
                LYTaskInfo info = LYGameTaskManager.getInstance().getOtherTaskMap().get(i);
                if (info != null)
                {
                    tasks.add(info);
                }
            }
        }
        else
        {
            for (int i = 3001; i <= 3011; i++)
            {
                LYTaskInfo info = LYGameTaskManager.getInstance().getSecondaryTaskMap().get(i);
                if (info != null)
                {
                    tasks.add(info);
                }
            }
        }
        // 排序
        Collections.sort(tasks, new TaskComparator());
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.ly_game_item_task, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        TaskViewHolder holder = (TaskViewHolder) viewHolder;
        LYTaskInfo taskInfo = tasks.get(position);
        // The empty-string prefix means a null name shows as "null" rather than throwing.
        holder.titleView.setText("" + taskInfo.task_name);
        // Max is set before progress so the progress value is judged against the task's own
        // target.
        holder.getProgressBar().setMax(taskInfo.max);
        holder.getProgressBar().setProgress(taskInfo.count);
        StringBuilder sb = new StringBuilder();
        sb.append(taskInfo.count);
        sb.append("/");
        sb.append(taskInfo.max);
        holder.infoView.setText(sb);

        sb = StringUtils.newBuilder("+");
        sb.append(LYGameTaskManager.coinChangeYuan(taskInfo.reward));
        sb.append("元");
        holder.incomeView.setText(sb);

        // Status 1 shows the ended image and disables the button, so the listener attached below
        // receives no clicks.
        if (taskInfo.task_status == 1)
        {
            holder.clickButton.setImageResource(R.drawable.btn_task_end);
            holder.clickButton.setEnabled(false);
        }
        else
        {
            // Uses the same exact count == max test as TaskClickListener, so the receive image
            // lines up with action 0.
            if (taskInfo.max == taskInfo.count)
            {
                holder.clickButton.setImageResource(R.drawable.btn_task_receive);
                holder.clickButton.setEnabled(true);
            }
            else
            {
                holder.clickButton.setImageResource(R.drawable.btn_task_go);
                holder.clickButton.setEnabled(true);
            }
        }
        // A fresh listener on each bind keeps a recycled holder pointing at its current task.
        holder.clickButton.setOnClickListener(new TaskClickListener(this, taskInfo));
    }

    @Override
    public int getItemCount()
    {
        return tasks.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleView;
        public TextView infoView;
        public TextView incomeView;
        public ProgressBar progressBar;
        public ImageView clickButton;

        public TaskViewHolder(View view)
        {
            super(view);
            titleView = view.findViewById(R.id.item_title);
            progressBar = view.findViewById(R.id.item_progress);
            clickButton = view.findViewById(R.id.item_click);
            infoView = view.findViewById(R.id.tv_task_info);
            incomeView = view.findViewById(R.id.tv_income);
        }

        public ProgressBar getProgressBar()
        {
            return this.progressBar;
        }

    }

    /**
     * Declares no methods; the callback is cast to TaskActionHandler when used.
     */
    public interface TaskCallback
    {
    }
}
