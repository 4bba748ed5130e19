/*
 * Shows task rows in a RecyclerView. setData replaces the backing list, either with a supplied
 * ArrayList or with one row built from a LYVipTaskInfo, and then requests a full refresh.
 * onCreateViewHolder inflates the layout id given to the constructor. onBindViewHolder fills each
 * row's icon, name, description, reward and progress from the LYTaskInfo at that position. The
 * layout must contain every view id that TaskViewHolder looks up, because binding writes to each
 * of them.
 */
package calmevex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.utils.LYImageLoader;
import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYVipTaskInfo;

import java.util.ArrayList;

import calmevex.util.StringUtils;

public class TaskAdapter extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;
    public int layoutId;
    /**
     * Starts empty, so getItemCount returns 0 until setData is first called.
     */
    public ArrayList<LYTaskInfo> tasks = new ArrayList<>();

    public TaskAdapter(Context context, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    /**
     * Takes an untyped value with three outcomes. An ArrayList is adopted, with its elements
     * assumed to be LYTaskInfo and the cast unchecked. A LYVipTaskInfo becomes a one-row list.
     * Anything else, null included, keeps the current list. notifyDataSetChanged runs in all three
     * cases.
     */
    public void setData(Object dataList) {
        if (dataList instanceof ArrayList) {
            // The caller's list object itself is stored, so later changes the caller makes to it
            // show up at the next bind.
            this.tasks = (ArrayList<LYTaskInfo>) dataList;
        } else if (dataList instanceof LYVipTaskInfo) {
            LYVipTaskInfo vipTaskInfo = (LYVipTaskInfo) dataList;

            LYTaskInfo taskInfo = new LYTaskInfo();
            taskInfo.task_name = "下载任务";
            taskInfo.count = vipTaskInfo.count;
            taskInfo.max = vipTaskInfo.max;
            taskInfo.task_desc = "下载游戏拿红包";
            // Type 27 makes onBindViewHolder show the download-app icon for this synthesized row.
            taskInfo.task_type = 27;
            // parseInt throws NumberFormatException if the reward string is null or not a whole
            // number. Because this happens before the assignment below, tasks and the view are
            // then left unchanged.
            taskInfo.reward = Integer.parseInt(vipTaskInfo.reward);

            ArrayList<LYTaskInfo> taskInfos = new ArrayList<>();
            taskInfos.add(taskInfo);

            this.tasks = taskInfos;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskViewHolder taskHolder = (TaskViewHolder) holder;
        LYImageLoader loader = LYImageLoader.with(context);
        int resId;
        // Several task types share one icon, and any type not listed falls back to the coin icon.
        // For example, 1008 picks the boost icon and 99 picks the coin icon.
        switch (tasks.get(position).task_type) {
            case 3:
            case 1007:
            case 1009:
                resId = R.drawable.ic_task_video;
                break;

            case 16:
                resId = R.drawable.ic_task_idiom;
                break;

            case 4:
                resId = R.drawable.ic_task_shortvideo;
                break;

            case 1:
            case 38:
                resId = R.drawable.ic_task_news;
                break;

            case 2:
                resId = R.drawable.ic_task_lottery;
                break;

            case 17:
                resId = R.drawable.ic_task_answer;
                break;

            case 12:
                resId = R.drawable.ic_task_clean;
                break;

            case 15:
                resId = R.drawable.ic_task_wakeup;
                break;

            case 14:
                resId = R.drawable.ic_task_cpu;
                break;

            case 13:
            case 1008:
                resId = R.drawable.ic_task_boost;
                break;

            case 1006:
                resId = R.drawable.ic_task_bind_wechat;
                break;
            case 27:
            case 28:
                resId = R.drawable.ic_task_download_app;
                break;
            case 20:
            case 29:
                resId = R.drawable.ic_task_cpl_duoyou;
                break;
            default:
                resId = R.drawable.ic_btn_coin;
                break;
        }
        loader.load(resId).setRoundedCorners(100).into(taskHolder.icon);

        taskHolder.name.setText(tasks.get(position).task_name);
        taskHolder.desc.setText(tasks.get(position).task_desc);
        // The reward is shown with a leading plus sign, so a reward of 50 reads "+50".
        taskHolder.gold.setText(StringUtils.newBuilder("+").append(String.valueOf(tasks.get(position).reward)).toString());
        // Max is set before progress so that progress is clamped against this row's max rather
        // than the max left over from the row previously bound to this view.
        taskHolder.progressBar.setMax(tasks.get(position).max);
        taskHolder.progressBar.setProgress(tasks.get(position).count);

        // Shows "count/max" and colors only the count part, because the span ends at the length of
        // the count's digits. For count 3 and max 10 the text is "3/10" and only index 0 to 1, the
        // "3", takes the highlight color.
        SpannableString spannableString = new SpannableString(tasks.get(position).count + "/" + tasks.get(position).max);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FC483C")),
                0, String.valueOf(tasks.get(position).count).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        taskHolder.progress.setText(spannableString);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        return new TaskViewHolder(view);
    }


    /**
     * Looks up the row's views once per inflated view, so repeated binds reuse them.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public TextView desc;
        public TextView gold;
        public TextView progress;
        public ProgressBar progressBar;

        public TaskViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.tv_task_icon);
            name = itemView.findViewById(R.id.tv_task_name);
            desc = itemView.findViewById(R.id.tv_task_desc);
            gold = itemView.findViewById(R.id.tv_task_gold);
            progress = itemView.findViewById(R.id.tv_task_progress);
            TextView click = itemView.findViewById(R.id.tv_task_click);
            progressBar = itemView.findViewById(R.id.pb_task_progress);
        }
    }
}
