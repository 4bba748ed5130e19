/*
 * Base class for the home-screen task cards. Each constructor stores the context and an inflater,
 * then picks the button drawable ids from viewType, then calls the subclass's initView. Because
 * initView runs inside the superclass constructor, any subclass field with an explicit initializer
 * would overwrite what initView assigned. setMainTaskItem stores the task data and calls
 * updateView straight away. The callback field holds a listener that subclasses call.
 */
package calmevex.taskui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalbero.tasks.R;
import com.jalbero.tasks.model.MainTaskInfo;

/**
 * <p>
 * 首页任务View基类
 */
public abstract class BaseTaskView {

	public String	TAG	= getClass().getSimpleName();

	public interface TaskViewCallback {

		void updateGuideAnim();

		void withdrawalsSucceed();
	}

	/**
	 * Stays 0 under the one-argument constructor, so that constructor always gets the default
	 * drawables.
	 */
	public int	viewType	= 0;	//样式类型

	public void showGuideView() {
	}

	public Context	mContext;

	public MainTaskInfo.MainTaskItem mainTaskItem;

	public LayoutInflater layoutInflater;

	public int	bg_go;			//去做
	public int	bg_receive;		//领取
	public int	bg_received;	//已领取
	public int	bg_end;			//已结束
	public int	btn_go_bg;			//去做按钮背景
	public int	btn_receive_bg;		//领取按钮背景

	public TaskViewCallback	onCallback;

	public boolean	isShowGuide;	//是否显示新手指引

	//是否显示该任务
	abstract public boolean isShow();

	//获取布局ID
	abstract public int getLayoutId();

	abstract public void initView();

	public abstract void updateView();

	abstract public void destroy();

	public BaseTaskView(Context context) {
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		// Must run before initView so that subclasses can read the bg_ and btn_ ids while building
		// their views.
		setBtnBg(viewType);
		initView();
	}

	public BaseTaskView(Context context, int type) {
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		viewType = type;
		setBtnBg(viewType);
		initView();
	}

	/**
	 * viewType为0时使用默认样式，其他值使用新样式
	 *
	 * @param viewType
	 */
	private void setBtnBg(int viewType) {
		// Any non-zero type, not only 1, selects the _new drawables and the red_radius1
		// backgrounds.
		if (viewType == 0) {
			bg_go       = R.drawable.btn_task_go;
			bg_receive  = R.drawable.btn_task_receive;
			bg_received = R.drawable.btn_task_received;
			bg_end      = R.drawable.btn_task_end;

			btn_go_bg       = R.drawable.btn_task_go_bg;
			btn_receive_bg  = R.drawable.btn_task_receive_bg;
		} else {
			bg_go       = R.drawable.btn_task_go_new;
			bg_receive  = R.drawable.btn_task_receive_new;
			bg_received = R.drawable.btn_task_received_new;
			bg_end      = R.drawable.btn_task_end_new;

			btn_go_bg       = R.drawable.red_radius1;
			btn_receive_bg  = R.drawable.red_radius1;
		}
	}

	public View view;

	public View getTaskView() {
		return view;
	}

	/**
	 * No guide target by default; subclasses override this to name the view that the guide points
	 * at.
	 */
	public View getShowAnimView() {
		return null;
	}

	/**
	 * Calls updateView at once, which relies on initView having already built the views, as both
	 * constructors guarantee.
	 */
	public void setMainTaskItem(
			MainTaskInfo.MainTaskItem mainTaskItem) {
		this.mainTaskItem = mainTaskItem;
		updateView();
	}

	public void setOnCallback(TaskViewCallback callback) {
		onCallback = callback;
	}
}
