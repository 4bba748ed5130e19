/*
 * Builds the main task panel: a cash total, a title chosen by account age, an ad slot, and one
 * child task view per server item. initView inflates the layout and either renders the manager's
 * cached MainTaskInfo or fetches it. A fetch switches between the loading, error and task layouts,
 * and a successful fetch rebuilds the children through showMainTaskView. The view is the
 * TaskViewCallback for its children and a task-count listener on LYGameTaskManager, so children
 * and the manager call back into update(), withdrawalsSucceed() and updateGuideAnim(). destroy()
 * stops child timers and animations and unregisters listeners, and it also runs before every
 * rebuild.
 */
package com.jalbero.tasks.maintask;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.DownloadAdUtils;
import com.jalbero.tasks.impl.OnMainTaskUpdateCallback;
import com.jalbero.tasks.impl.OnTaskCountUpdateCallBack;
import com.jalbero.tasks.model.MainTaskInfo;

import java.util.ArrayList;
import java.util.List;

import calmevex.taskui.BaseTaskView;
import calmevex.taskui.DailySignView;
import calmevex.taskui.FirstWithdrawalTaskView;
import calmevex.taskui.MoneyTaskView;
import calmevex.taskui.TaskTypeTwoView;
import calmevex.taskui.VipWithdrawTaskView;
import calmevex.taskui.WithdrawTaskView;
import calmevex.util.StringUtils;
import com.jalbero.base.utils.LYDateUtils;

public class LYMainTasksView extends BaseTaskView implements BaseTaskView.TaskViewCallback, OnTaskCountUpdateCallBack {

    /**
     * Holds only the children actually added to the container, in server item order; checkAnim
     * walks it. It is null after destroy() until the next rebuild.
     */
    public List<BaseTaskView> mainTaskViews;
    /**
     * Taken from the manager's cache at start and replaced on every successful load.
     */
    public MainTaskInfo mainTaskInfo;
    public TextView tv_cashed;
    public LinearLayout ll_main_task_container;
    public RelativeLayout ll_task_layout;
    public LinearLayout ll_error_page_layout;
    public ProgressBar loading_progressbar;

    public ViewGroup ad_container;
    /**
     * Created lazily on the first ad load. destroy() closes it but keeps the reference, so later
     * loads reuse the same instance.
     */
    public DownloadAdUtils downloadAdUtils;
    /**
     * Each child type has one field. A later item of the same type overwrites the field, and
     * destroy() sets them all back to null.
     */
    public FirstWithdrawalTaskView firstWithdrawalsView;
    public DailySignView dailySignView;
    public WithdrawTaskView dailyWithdrawalsView;
    public VipWithdrawTaskView vipWithdrawalsView;
    public MoneyTaskView moneyTaskView;
    public TaskTypeTwoView updateCpdTaskView;

    public LYMainTasksView(Context context) {
        super(context);
    }

    @Override
    public boolean isShow() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ly_view_main_tasks;
    }

    @Override
    public void initView() {
        // Inflated with no parent, so the root's layout_* attributes are not applied here.
        view = layoutInflater.inflate(getLayoutId(), null);
        ad_container = view.findViewById(R.id.ad_container);
        tv_cashed = view.findViewById(R.id.tv_cashed);
        ll_task_layout = view.findViewById(R.id.ll_task_layout);
        loading_progressbar = view.findViewById(R.id.loading_progressbar);
        ll_error_page_layout = view.findViewById(R.id.ll_error_page_layout);
        TextView btn_retry = ll_error_page_layout.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always shows the loading page again before fetching.
                loadMainTaskInfo(true);
            }
        });

        // Title changes once more than a day has passed since the account was created
        TextView tv_top_title = view.findViewById(R.id.tv_title);
        if (tv_top_title != null) {
            // Example: created at 10:00 and server time 09:00 the next day is 23 hours, not more
            // than 24, so the title stays 限时福利. At 10:00:01 the next day the title becomes 每日提现.
            if (LYGameTaskManager.getWebTime() > LYDateUtils.parseDateToLong(LYGameTaskManager.getInstance().getUserInfo().create_time) + 24 * 60 * 60 * 1000) {
                tv_top_title.setText("每日提现");
            } else {
                tv_top_title.setText("限时福利");
            }
        }
        ll_main_task_container = view.findViewById(R.id.ll_main_task_container);
        // Registered here and removed at the end of destroy(); showMainTaskView calls destroy()
        // and then registers this view again.
        LYGameTaskManager.getInstance().addTaskCountUpdateCallBack(this);
        // Cached data renders at once with no spinner and no network call. Only an empty cache
        // triggers a load with the loading page.
        mainTaskInfo = LYGameTaskManager.getInstance().getMainTaskInfo();
        if (mainTaskInfo != null) {
            showMainTaskView();
        } else {
            loadMainTaskInfo(true);
        }
        // On the cached path, downloadAdUtils was still null inside showMainTaskView, so this call
        // is the first ad load. On the fetch path, this call runs before the asynchronous result
        // arrives.
        loadDalriRiaAd();
    }

    @Override
    public void withdrawalsSucceed() {
        // A silent refresh: false keeps the current task layout visible until new data arrives,
        // although an error still switches to the error page.
        loadMainTaskInfo(false);
        updateAd();
    }

    public void updateAd() {
        loadDalriRiaAd();
    }

    @Override
    public void destroy() {
        // Closes the ad without clearing the reference. showMainTaskView checks that the reference
        // is non-null to decide whether to reload the ad after calling this method.
        if (downloadAdUtils != null) {
            downloadAdUtils.close();
        }

        if (mainTaskViews != null) {
            mainTaskViews.clear();
            mainTaskViews = null;
        }
        if (firstWithdrawalsView != null) {
            firstWithdrawalsView.stopHandAnimation();
            // Drops pending messages with what 0 from the child's blinkHandler, so none are
            // delivered after teardown.
            firstWithdrawalsView.blinkHandler.removeMessages(0);
            firstWithdrawalsView = null;
        }
        if (dailySignView != null) {
            dailySignView.stopHandAnimation();
            dailySignView = null;
        }
        if (dailyWithdrawalsView != null) {
            dailyWithdrawalsView = null;
        }
        if (vipWithdrawalsView != null) {
            vipWithdrawalsView = null;
        }

        if (moneyTaskView != null) {
            // The money view is unregistered from the manager's task-count callbacks here; this
            // class does not register it itself.
            LYGameTaskManager.getInstance().removeTaskCountUpdateCallBack(moneyTaskView);
            moneyTaskView = null;
        }
        if (updateCpdTaskView != null) {
            updateCpdTaskView.stopGuideAnim();
            if (updateCpdTaskView.countdownTimer != null) {
                updateCpdTaskView.countdownTimer.stop();
            }
            updateCpdTaskView = null;
        }

        LYGameTaskManager.getInstance().removeTaskCountUpdateCallBack(this);
    }

    @Override
    public void updateView() {
        // Runs through update() whenever the manager reports task-count changes.
        if (firstWithdrawalsView != null) {
            firstWithdrawalsView.updateView();
        }
        if (dailySignView != null) {
            dailySignView.refreshSignState();
        }
        if (dailyWithdrawalsView != null) {
            dailyWithdrawalsView.updateView();
        }
        if (vipWithdrawalsView != null) {
            vipWithdrawalsView.updateView();
        }
        // The money view refreshes only while its moneyTaskShown flag is set. The flag is cleared
        // first, so a later call skips the refresh until the flag is set again.
        if (moneyTaskView != null && moneyTaskView.moneyTaskShown) {
            moneyTaskView.moneyTaskShown = false;
            moneyTaskView.updateView();
        }
    }

    private void showMainTaskView() {
        // The order matters. The task layout is shown, old child views are removed, and destroy()
        // stops their timers and animations and drops this listener. The listener is registered
        // again right after, so count updates keep arriving.
        ll_task_layout.setVisibility(View.VISIBLE);
        ll_error_page_layout.setVisibility(View.GONE);
        loading_progressbar.setVisibility(View.GONE);
        ll_main_task_container.removeAllViews();
        destroy();
        LYGameTaskManager.getInstance().addTaskCountUpdateCallBack(this);
        // Reloads the ad only if it was loaded before. On the very first cached render, initView
        // does the first load after this method returns.
        if (downloadAdUtils != null) {
            loadDalriRiaAd();
        }
        mainTaskViews = new ArrayList<>();
        // Passes total_cash and the 元 suffix to StringUtils with a fresh StringBuilder, targeting
        // tv_cashed.
        StringUtils.setTextAppend(new StringBuilder(), mainTaskInfo.total_cash, "元", tv_cashed);
        // Null or empty items leave the container empty, but the task layout stays visible. Item
        // types other than 1, 2, 4, 5 and 6 add no view.
        if (mainTaskInfo.items != null && mainTaskInfo.items.size() > 0) {
            for (int i = 0; i < mainTaskInfo.items.size(); i++) {
                MainTaskInfo.MainTaskItem mainTaskItem = mainTaskInfo.items.get(i);
                if (mainTaskItem.type == 1) {
                    firstWithdrawalsView = new FirstWithdrawalTaskView(mContext, 1);
                    firstWithdrawalsView.setMainTaskItem(mainTaskItem);
                    firstWithdrawalsView.setOnCallback(this);
                    // Each child is appended with full width and a 10dp bottom margin, and only
                    // when its own check passes.
                    if (firstWithdrawalsView.isShow()) {
                        ll_main_task_container.addView(firstWithdrawalsView.getTaskView(), getLayoutParams());
                        mainTaskViews.add(firstWithdrawalsView);
                    }
                } else if (mainTaskItem.type == 2) {
                    updateCpdTaskView = new TaskTypeTwoView(mContext, 1);
                    updateCpdTaskView.setMainTaskItem(mainTaskItem);
                    updateCpdTaskView.setOnCallback(this);
                    if (updateCpdTaskView.isShow()) {
                        ll_main_task_container.addView(updateCpdTaskView.getTaskView(), getLayoutParams());
                        mainTaskViews.add(updateCpdTaskView);
                    }
                } else if (mainTaskItem.type == 3) {
                } else if (mainTaskItem.type == 4) {
                    dailyWithdrawalsView = new WithdrawTaskView(mContext, 1);
                    dailyWithdrawalsView.setMainTaskItem(mainTaskItem);
                    dailyWithdrawalsView.setOnCallback(this);
                    if (dailyWithdrawalsView.isShow()) {
                        ll_main_task_container.addView(dailyWithdrawalsView.getTaskView(), getLayoutParams());
                        mainTaskViews.add(dailyWithdrawalsView);
                    }
                } else if (mainTaskItem.type == 5) {
                    moneyTaskView = new MoneyTaskView(mContext, 1);
                    moneyTaskView.setMainTaskItem(mainTaskItem);
                    moneyTaskView.setOnCallback(this);
                    moneyTaskView.isShow();
                    // The money view is added whatever isShow() returns.
                    ll_main_task_container.addView(moneyTaskView.getTaskView(), getLayoutParams());
                    mainTaskViews.add(moneyTaskView);
                } else if (mainTaskItem.type == 6) {
                    vipWithdrawalsView = new VipWithdrawTaskView(mContext, 1);
                    vipWithdrawalsView.setMainTaskItem(mainTaskItem);
                    vipWithdrawalsView.setOnCallback(this);
                    // The VIP view is shown only when its amountInfo is non-null after
                    // setMainTaskItem.
                    boolean isShow = vipWithdrawalsView.amountInfo != null;
                    if (isShow) {
                        ll_main_task_container.addView(vipWithdrawalsView.getTaskView(), getLayoutParams());
                        mainTaskViews.add(vipWithdrawalsView);
                    }
                }
            }
        }
        // Starts at most one guide once all children are in place.
        checkAnim();
    }


    private LinearLayout.LayoutParams getLayoutParams() {
        // Fresh params for each child; 10dp is converted to pixels for the screen density.
        LinearLayout.LayoutParams main_task_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        main_task_params.bottomMargin = LYDeviceUtils.dip2px(mContext, 10);
        return main_task_params;
    }

    /**
     * On success, mainTaskInfo is replaced and the whole panel is rebuilt. On error, the error
     * page appears, and its retry button calls back here with the spinner on.
     */
    private void loadMainTaskInfo(boolean isShowProgress) {
        if (isShowProgress) {
            showLoadingPage();
        }
        LYGameTaskManager.getInstance().loadMainTaskInfo(mContext, new OnMainTaskUpdateCallback() {
            @Override
            public void onSucceed(MainTaskInfo newMainTaskInfo) {
                mainTaskInfo = newMainTaskInfo;
                showMainTaskView();
            }

            @Override
            public void onError() {
                showErrorPage();
            }
        });
    }

    private void showLoadingPage() {
        ll_task_layout.setVisibility(View.GONE);
        ll_error_page_layout.setVisibility(View.GONE);
        loading_progressbar.setVisibility(View.VISIBLE);
    }

    private void showErrorPage() {
        ll_task_layout.setVisibility(View.GONE);
        ll_error_page_layout.setVisibility(View.VISIBLE);
        loading_progressbar.setVisibility(View.GONE);
    }

    private void loadDalriRiaAd() {
        if (downloadAdUtils == null) {
            downloadAdUtils = new DownloadAdUtils(mContext);
        }
        downloadAdUtils.loadAd(ad_container);
    }

    @Override
    public void updateGuideAnim() {
        // Children call this to have the guide picked again across all of them.
        checkAnim();
    }

    @Override
    public void install(String pkg) {
        // Null or empty package names are ignored, and only the type-2 task view reacts to
        // installs.
        if (!TextUtils.isEmpty(pkg)) {
            if (updateCpdTaskView != null) {
                if (updateCpdTaskView != null) {
                    updateCpdTaskView.onPackageInstalled(pkg);
                }
            }
        }
    }

    @Override
    public void update() {
        // The manager's task-count callback, routed to updateView().
        updateView();
    }

    /**
     * Starts the guide on the first child, in list order, that has isShowGuide set and an anim
     * view, then returns. Example: with children [first withdrawal without a guide, type two with
     * a guide, daily with a guide], only the type-two guide starts.
     */
    private void checkAnim() {
        if (mainTaskViews != null) {
            for (int i = 0; i < mainTaskViews.size(); i++) {
                BaseTaskView baseTaskView = mainTaskViews.get(i);
                if (baseTaskView.isShowGuide && baseTaskView.getShowAnimView() != null) {
                    baseTaskView.showGuideView();
                    return;
                }
            }
        }
    }

}
