/*
 * Card for a task to download an app, driven by the integer status on
 * mainTaskItem.lyUpdateTaskInfo: -1 means download, 0 downloading, 2 file ready to install, 1
 * installed and ready to open, 3 finished. A tap on the action button checks WeChat binding first,
 * then chooses by status: a toast, open, open with a delayed reward, install, or a new download
 * whose listener moves the status and redraws through updateButtonState. onPackageInstalled moves
 * a matching package to status 1. A chronometer counts down to the next midnight using web time,
 * and a hand animation points at the button. Reports 1000 to 1003 for show, click, file ready and
 * first open are skipped when the matching flag is already set.
 */
package calmevex.taskui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYImageLoader;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import calmevex.download2.Downloader;
import calmevex.files.FileCopier;
import calmevex.report.TaskReporter;
import calmevex.util.StringUtils;

/**
 * <p>
 * 新下载app类型View
 */
public class TaskTypeTwoView extends BaseTaskView {

	public TextView        titleView;
	public TextView        rewardView;
	public ImageView       iconView;
	public TextView        nameView;
	public TextView        descView;
	public TextView actionView;
	public Chronometer     countdownTimer;
	public ImageView       handView;
	public AnimationDrawable handAnim;

	public TaskTypeTwoView(Context context) {
		super(context);
		TAG = TaskTypeTwoView.class.getSimpleName();
	}

	public TaskTypeTwoView(Context context, int viewType) {
		super(context, viewType);
		TAG = TaskTypeTwoView.class.getSimpleName();
	}

	@Override
	public boolean isShow() {
		// Requires mainTaskItem to be non-null, or this throws.
		return mainTaskItem.lyUpdateTaskInfo != null;
	}

	@Override
	public int getLayoutId() {
		return viewType == 1 ? R.layout.ly_main_task_update_cpd_layout_new : R.layout.ly_main_task_update_cpd_layout;
	}

	@Override
	public void initView() {
		// Runs from the superclass constructor before any item is set, so the listeners below read
		// mainTaskItem only when they fire.
		view = layoutInflater.inflate(viewType == 1 ? R.layout.ly_main_task_update_cpd_layout_new : R.layout.ly_main_task_update_cpd_layout, null);
		titleView = view.findViewById(R.id.tv_title);
		rewardView = view.findViewById(R.id.tv_reward);
		iconView = view.findViewById(R.id.iv_task_icon);
		nameView = view.findViewById(R.id.tv_task_name);
		descView = view.findViewById(R.id.tv_task_desc);
		actionView = view.findViewById(R.id.tv_action);
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
					LYGameTaskManager.getInstance().showBindingWeChat(mContext);
					return;
				}
				// Status 0 means a download is running, so repeated taps do not start another one.
				if (mainTaskItem.lyUpdateTaskInfo.status == 0) {
					LYToastUtils.show(mContext, "下载中，请稍候");
					return;
				}
				if (mainTaskItem.lyUpdateTaskInfo.status == 3) {
					LYPackageUtils.openApp(mContext, mainTaskItem.lyUpdateTaskInfo.package_name);
					return;
				}
				// If status is 1 but the package is no longer installed, control falls past the
				// install check (status is not 2) and starts a fresh download.
				if (mainTaskItem.lyUpdateTaskInfo.status == 1) {
					if (LYPackageUtils.isInstall(mContext, mainTaskItem.lyUpdateTaskInfo.package_name)) {
						stopGuideAnim();
						LYPackageUtils.openApp(mContext, mainTaskItem.lyUpdateTaskInfo.package_name);
						if (!mainTaskItem.lyUpdateTaskInfo.installReport) {
							TaskReporter.report(mContext, mainTaskItem.lyUpdateTaskInfo, 1003);
							LYEventCommit.commitEvent(mContext, LYEventCommit.event_main_task, "限时CPD红包");
						}
						// Posted on the current thread's looper, the main thread for a click;
						// after 5 seconds the task is marked finished, the reward dialog shows and
						// the callback is told.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mainTaskItem.lyUpdateTaskInfo.status = 3;
								updateButtonState();
								LYGameTaskManager.getInstance().showRewardAmountDialog(mContext, mainTaskItem.reward, "奖励将发放至微信账户，请注意查收");
								if (onCallback != null)
									onCallback.withdrawalsSucceed();
							}
						}, 5 * 1000);
						return;
					}
				}
				// If status is 2 but the file at path is gone, control falls through to a new
				// download.
				if (mainTaskItem.lyUpdateTaskInfo.status == 2 && new File(mainTaskItem.lyUpdateTaskInfo.path).exists()) {
					LYPackageUtils.installApp(mContext, mainTaskItem.lyUpdateTaskInfo.path);
					return;
				}

				stopGuideAnim();
				Downloader downloader = new Downloader(mContext);
				// onComplete and onError both reset the button to "download" while onFileReady
				// moves it to 2, so the final state depends on which callback the Downloader calls
				// last.
				downloader.listener = new Downloader.DownloadListener2() {
					@Override
					public void onProgress(int progress) {
						mainTaskItem.lyUpdateTaskInfo.status = 0;
						mainTaskItem.lyUpdateTaskInfo.downloadProgress = progress;
						updateButtonState();
					}

					@Override
					public void onComplete() {
						mainTaskItem.lyUpdateTaskInfo.status = -1;
						updateButtonState();
					}

					@Override
					public void onError() {
						mainTaskItem.lyUpdateTaskInfo.status = -1;
						updateButtonState();
					}

					@Override
					public void onFileReady(String path) {
						mainTaskItem.lyUpdateTaskInfo.status = 2;
						mainTaskItem.lyUpdateTaskInfo.path = path;
						updateButtonState();
						if (!mainTaskItem.lyUpdateTaskInfo.downloadReport) {
							TaskReporter.report(mContext, mainTaskItem.lyUpdateTaskInfo, 1002);
						}
						// Copies the ready file into external storage under a new
						// millisecond-stamped name and installs the copy in onFinish; if the copy
						// fails, onError does nothing and status stays 2, so a later tap installs
						// the file from the original path.
						LYRxJavaUtil.run(new LYRxJavaUtil.OnRxAndroidListener() {
							@Override
							public Object doInBackground() throws IOException {
								String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.sampleapp/download/";
								if (!(new File(dirPath).exists())) {
									new File(dirPath).mkdirs();
								}
								File dstFile = new File(dirPath, System.currentTimeMillis() + ".apk");
								FileCopier.copy(new File(mainTaskItem.lyUpdateTaskInfo.path), dstFile);
								return dstFile.getAbsolutePath();
							}

							@Override
							public void onFinish(Object o) {
								String filePath = (String) o;
								LYPackageUtils.installApp(mContext, filePath);
							}

							@Override
							public void onError(Throwable throwable) {

							}
						});
					}
				};
				downloader.url = mainTaskItem.lyUpdateTaskInfo.download_url;
				// An exception from startDownload is only printed.
				try {
					downloader.startDownload();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Status becomes 0 even if the start failed, which routes later taps to the
				// "downloading" toast until a listener callback changes it; the button text is not
				// redrawn here.
				mainTaskItem.lyUpdateTaskInfo.status = 0;
				if (!mainTaskItem.lyUpdateTaskInfo.clickReport) {
					TaskReporter.report(mContext, mainTaskItem.lyUpdateTaskInfo, 1001);
					LYGameTaskManager.getInstance().reportAdEvent("limobi", "cpd", 2);
				}
			}
		});
		countdownTimer = view.findViewById(R.id.chronometer);
		countdownTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Adds one day to the web time and truncates it to 00:00:00.000 in the default
				// time zone, giving the next midnight. Example: at 22:30:15 the difference is 5385
				// seconds, which is 1h 29m 45s.
				long internetTimer = LYGameTaskManager.getWebTime();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(internetTimer + 24 * 60 * 60 * 1000);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				calendar.set(Calendar.SECOND, 0);
				String showTime = LYDateUtils.parseSecond((calendar.getTimeInMillis() - internetTimer) / 1000);
				chronometer.setText(showTime);
			}
		});
		handView = view.findViewById(R.id.iv_hand);
		// The hand view's background must be an AnimationDrawable, or this cast throws.
		handAnim = (AnimationDrawable) handView.getBackground();
	}

	@Override
	public void destroy() {
		stopGuideAnim();
		if (countdownTimer != null)
			countdownTimer.stop();
	}

	/**
	 * 包安装完成时更新任务状态
	 *
	 * @param packageName 安装成功的包名
	 */
	public void onPackageInstalled(String packageName) {
		// packageName must be non-null and an item with update info must be set; other packages
		// are ignored.
		if (packageName.equals(mainTaskItem.lyUpdateTaskInfo.package_name)) {
			mainTaskItem.lyUpdateTaskInfo.status = 1;
			updateButtonState();
			if (onCallback != null)
				onCallback.updateGuideAnim();
		}
	}

	/**
	 * A status outside -1, 0, 1, 2 and 3 leaves the button as it was.
	 */
	public final void updateButtonState() {
		if (mainTaskItem.lyUpdateTaskInfo.status == -1) {
			descView.setText("下载安装并试玩10秒钟");
			actionView.setText("下载");
			actionView.setTextColor(mContext.getResources().getColor(R.color.white));
			actionView.setBackgroundResource(btn_go_bg);
		} else if (mainTaskItem.lyUpdateTaskInfo.status == 1) {
			descView.setText("打开并试玩10秒钟");
			actionView.setText("打开");
			actionView.setTextColor(mContext.getResources().getColor(R.color.default_text));
			actionView.setBackgroundResource(btn_receive_bg);
		} else if (mainTaskItem.lyUpdateTaskInfo.status == 2) {
			descView.setText("点击安装APP");
			actionView.setText("安装");
			actionView.setTextColor(mContext.getResources().getColor(R.color.white));
			actionView.setBackgroundResource(btn_go_bg);
		} else if (mainTaskItem.lyUpdateTaskInfo.status == 0) {
			descView.setText("下载安装并试玩10秒钟");
			actionView.setText(mainTaskItem.lyUpdateTaskInfo.downloadProgress + "%");
			actionView.setTextColor(mContext.getResources().getColor(R.color.white));
			actionView.setBackgroundResource(btn_go_bg);
		} else if (mainTaskItem.lyUpdateTaskInfo.status == 3) {
			descView.setText("任务已完成");
			actionView.setText("");
			actionView.setTextColor(mContext.getResources().getColor(R.color.white));
			// The finished state uses the finished icon as the background and shows no label.
			actionView.setBackgroundResource(R.drawable.ic_task_finished);
		}
	}

	@Override
	public void showGuideView() {
		super.showGuideView();
		// Stops any running animation first, so the hand hides when the current status no longer
		// has a target.
		stopGuideAnim();
		if (isShowGuide) {
			View showView = getShowAnimView();
			if (showView != null) {
				// These are offsets within the parent and are 0 until layout has run; the hand is
				// placed 45 dp right of and 50 dp below the button's top-left corner.
				int tTop = showView.getTop();
				int tLeft = showView.getLeft();
				if (showView == actionView) {
					// Assumes handView's parent is a FrameLayout; any other parent makes this cast
					// throw.
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) handView.getLayoutParams();
					layoutParams.leftMargin = (LYDeviceUtils.dip2px(mContext, 45) + tLeft);
					layoutParams.topMargin = (LYDeviceUtils.dip2px(mContext, 50) + tTop);
					handView.setLayoutParams(layoutParams);
					handView.setVisibility(View.VISIBLE);
					handAnim.start();
				}
			}
		}
	}

	/**
	 * 停止手势动画
	 */
	public final void stopGuideAnim() {
		if (handView != null && handAnim != null) {
			handAnim.stop();
			handView.setVisibility(View.INVISIBLE);
		}
	}

	//待下载或待打开时在操作按钮上显示指引
	@Override
	public View getShowAnimView() {
		// Both the download state (-1) and the open state (1) point the guide at the action
		// button.
		if (mainTaskItem != null && mainTaskItem.lyUpdateTaskInfo.status == -1) {
			return actionView;
		}
		if (mainTaskItem != null && mainTaskItem.lyUpdateTaskInfo.status == 1) {
			return actionView;
		}
		return null;
	}

	@Override
	public void updateView() {
		// Reset on every update and set again only for status -1, so after this method the guide
		// appears only for status -1 unless isShowGuide is set elsewhere.
		isShowGuide = false;
		if (mainTaskItem != null) {
			titleView.setText(mainTaskItem.title);
			StringUtils.setTextAppend(new StringBuilder(), mainTaskItem.reward, "元", rewardView);
			if (mainTaskItem.lyUpdateTaskInfo != null) {
				LYImageLoader.with(mContext)
						.load(mainTaskItem.lyUpdateTaskInfo.icon)
						.setRoundedCorners(LYDeviceUtils.dip2px(mContext, 4))
						.into(iconView);
				nameView.setText(mainTaskItem.lyUpdateTaskInfo.app_name);
				if (!mainTaskItem.lyUpdateTaskInfo.showReport) {
					TaskReporter.report(mContext, mainTaskItem.lyUpdateTaskInfo, 1000);
					LYGameTaskManager.getInstance().reportAdEvent("limobi", "cpd", 1);
				}
				if (mainTaskItem != null && mainTaskItem.lyUpdateTaskInfo.status == -1) {
					isShowGuide = true;
				}
				updateButtonState();
			}
		}
		// Stopping and then starting the chronometer restarts its ticking, so the countdown
		// refreshes at once.
		if (isShow()) {
			countdownTimer.stop();
			countdownTimer.start();
		}
	}
}
