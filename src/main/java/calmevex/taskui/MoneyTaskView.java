/*
 * Shows the home-screen money task card: a title, reward text and a RecyclerView with a single row
 * for a limited-time VIP task. initView registers the view for task-count updates and destroy
 * unregisters it. Each update() re-runs updateView, which reloads both VIP task infos and rebinds
 * the row. The row uses the first info, falls back to the second, and shows an enabled go button
 * when both are null. Taps go to MoneyTaskClickListener.
 */
package calmevex.taskui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.impl.OnTaskCountUpdateCallBack;
import com.jalbero.tasks.model.LYVipTaskInfo;

import calmevex.util.StringUtils;

/**
 * <p>
 * 首页现金任务View
 */
public class MoneyTaskView extends BaseTaskView implements OnTaskCountUpdateCallBack {

	public TextView        titleView;
	public TextView        rewardView;
	public boolean         moneyTaskShown; //是否点击现金任务
	public MoneyTaskAdapter    taskAdapter;
	public LYVipTaskInfo vipTaskFirst; //限时现金任务(可能为空)
	public LYVipTaskInfo vipTaskSecond;   //第二个限时现金任务(可能为空)

	public MoneyTaskView(Context context) {
		super(context);
		// Gives the same value that getClass().getSimpleName() already set, but a subclass would
		// also get "MoneyTaskView" here instead of its own name.
		TAG = MoneyTaskView.class.getSimpleName();
	}

	public MoneyTaskView(Context context, int viewType) {
		super(context, viewType);
		TAG = MoneyTaskView.class.getSimpleName();
	}

	/**
	 * Static setter that returns the value it was given; MoneyTaskClickListener uses it through
	 * the adapter's owner.
	 */
	public static boolean setMoneyTaskShown(MoneyTaskView moneyTaskView, boolean shown) {
		moneyTaskView.moneyTaskShown = shown;
		return shown;
	}

	//现在是否显示该任务(总有数据)
	@Override
	public boolean isShow() {
		// Always true, so the card shows even when neither VIP task info exists.
		return true;
	}

	@Override
	public int getLayoutId() {
		// Only type 1 picks the new layout, and every other value picks the default one; initView
		// makes the same choice inline, so the two must stay in sync.
		return viewType == 1 ? R.layout.ly_main_task_money_task_layout_new : R.layout.ly_main_task_money_task_layout;
	}

	@Override
	public void initView() {
		// Inflated with no parent, so the root's layout params are not applied; the view is kept
		// in the base field that getTaskView returns.
		view = layoutInflater.inflate(viewType == 1 ? R.layout.ly_main_task_money_task_layout_new : R.layout.ly_main_task_money_task_layout, null);
		titleView = view.findViewById(R.id.tv_title);
		rewardView = view.findViewById(R.id.tv_reward);
		RecyclerView rvMoneyTask = view.findViewById(R.id.rv_money_task);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvMoneyTask.setLayoutManager(layoutManager);
		taskAdapter = new MoneyTaskAdapter();
		rvMoneyTask.setAdapter(taskAdapter);
		// Registered during construction, so every instance needs destroy() to remove itself from
		// the manager.
		LYGameTaskManager.getInstance().addTaskCountUpdateCallBack(this);
	}

	@Override
	public void updateView() {
		// update() can reach this method before any item is set; the title then stays unchanged,
		// but the VIP data is still refreshed.
		if (mainTaskItem != null) {
			titleView.setText(mainTaskItem.title);
			StringUtils.setTextAppend(new StringBuilder(), mainTaskItem.reward, "元", rewardView);
		}
		// Either value may be null; onBindViewHolder checks both in turn.
		vipTaskFirst = LYGameTaskManager.getInstance().getVipTaskInfo();
		vipTaskSecond = LYGameTaskManager.getInstance().getVipTaskProgress();
		taskAdapter.notifyDataSetChanged();
	}

	@Override
	public void destroy() {
		LYGameTaskManager.getInstance().removeTaskCountUpdateCallBack(this);
	}

	@Override
	public void install(String pkName) {
		//现金任务不做该操作
	}

	@Override
	public void update() {
		updateView();
	}

	public class MoneyTaskAdapter extends RecyclerView.Adapter {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
			// The viewType parameter here is RecyclerView's item type, so the card's type is read
			// through MoneyTaskView.this; type 0 gives the default item layout and any other value
			// gives the new one.
			View view = LayoutInflater.from(mContext).inflate(MoneyTaskView.this.viewType == 0 ? R.layout.ly_item_main_task : R.layout.ly_item_main_task_new, parent, false);
			return new MoneyTaskViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			MoneyTaskViewHolder moneyTaskViewHolder = (MoneyTaskViewHolder) holder;
			moneyTaskViewHolder.titleText.setText("限时现金任务");
			if (vipTaskFirst != null) {
				// Example: with max 5 and count 3, the bar shows 3 of 5 and the button stays
				// enabled; with count 5 it switches to the finished icon and is disabled.
				moneyTaskViewHolder.progressBar.setMax(vipTaskFirst.max);
				moneyTaskViewHolder.progressBar.setProgress(vipTaskFirst.count);
				StringUtils.setTextWithInt(new StringBuilder().append(vipTaskFirst.count).append("/"), vipTaskFirst.max,
                        moneyTaskViewHolder.getTaskInfoText());
				// The max > 0 guard keeps a task with max 0 and count 0 from counting as finished,
				// because 0 <= 0 alone would pass.
				if (vipTaskFirst.max > 0 && vipTaskFirst.max <= vipTaskFirst.count) {
					moneyTaskViewHolder.actionButton.setImageResource(R.drawable.ic_task_finished);
					moneyTaskViewHolder.actionButton.setEnabled(false);
				} else {
					moneyTaskViewHolder.actionButton.setImageResource(bg_go);
					moneyTaskViewHolder.actionButton.setEnabled(true);
				}
			} else if (vipTaskSecond != null) {
				moneyTaskViewHolder.progressBar.setMax(vipTaskSecond.max);
				moneyTaskViewHolder.progressBar.setProgress(vipTaskSecond.count);
				StringUtils.setTextWithInt(new StringBuilder().append(vipTaskSecond.count).append("/"), vipTaskSecond.max,
                        moneyTaskViewHolder.getTaskInfoText());
				if (vipTaskSecond.max > 0 && vipTaskSecond.max <= vipTaskSecond.count) {
					moneyTaskViewHolder.actionButton.setImageResource(R.drawable.ic_task_finished);
					moneyTaskViewHolder.actionButton.setEnabled(false);
				} else {
					moneyTaskViewHolder.actionButton.setImageResource(bg_go);
					moneyTaskViewHolder.actionButton.setEnabled(true);
				}
			} else {
				moneyTaskViewHolder.actionButton.setImageResource(bg_go);
				moneyTaskViewHolder.actionButton.setEnabled(true);
			}
			// Passes the adapter so that the listener can reach the owning card through owner.
			moneyTaskViewHolder.actionButton.setOnClickListener(new MoneyTaskClickListener(this));
		}

		@Override
		public int getItemCount() {
			// There is always exactly one row, whether or not VIP data exists.
			return 1;
		}

		public class MoneyTaskViewHolder extends RecyclerView.ViewHolder {
			public TextView titleText;
			public ProgressBar progressBar;
			public ImageView actionButton;
			public TextView taskInfoText;

			public MoneyTaskViewHolder(View itemView) {
				super(itemView);
				titleText = itemView.findViewById(R.id.item_title);
				progressBar = itemView.findViewById(R.id.item_progress);
				actionButton = itemView.findViewById(R.id.item_click);
				taskInfoText = itemView.findViewById(R.id.tv_task_info);
			}

			public TextView getTaskInfoText() {
				return taskInfoText;
			}
		}

		/**
		 * The outer card, exposed so that MoneyTaskClickListener can reach its context and flag.
		 */
		final MoneyTaskView owner;

		MoneyTaskAdapter() {
			owner = MoneyTaskView.this;
		}
	}
}
