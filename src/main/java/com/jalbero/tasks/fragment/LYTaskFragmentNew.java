/*
 * Hosts a task screen whose body is three section views stacked in a container (daily sign, main
 * tasks and daily tasks), alongside coin texts and two animated icons. Setup runs once, on the
 * first onCreateView, and the inflated root is reused afterwards. An UPDATE_COIN broadcast
 * refreshes the coin texts from LYGameTaskManager, and accessUpdateCoinTexts exposes the same
 * refresh. onDestroy stops the animations, unregisters the receiver and calls destroy on each
 * section that was created.
 */
package com.jalbero.tasks.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.base.LYBaseFragment;
import com.jalbero.tasks.maintask.LYDailySignViewUpgrade;
import com.jalbero.tasks.maintask.LYDailyTasksViewNew;
import com.jalbero.tasks.maintask.LYMainTasksView;
import com.jalbero.tasks.task.LYTaskUtils;

import java.util.ArrayList;
import java.util.List;

import calmevex.callback.DailyTasksListener;
import calmevex.callback.GoldenEggClickListener;
import calmevex.callback.SavingPotClickListener;
import calmevex.util.StringUtils;

/**
 * 任务界面
 */
public class LYTaskFragmentNew extends LYBaseFragment {

    /**
     * Inflated once and returned again on later onCreateView calls.
     */
    public View rootView;
    public LinearLayout viewContainer;

    public TextView currentCoinView;
    public TextView todayMoneyView;
    public TextView coinMoneyView;
    public TextView coinMoney1View;

    public LYDailySignViewUpgrade dailySignView;
    public LYMainTasksView mainTasksView;
    public LYDailyTasksViewNew dailyTasksView;

    /**
     * Set before the receiver is registered, so a registration failure still leaves setup marked
     * as done.
     */
    public boolean viewInitialized = false;

    public ImageView savingPotView;
    public ImageView goldenEggView;

    /**
     * Frame animations started in onCreateView and stopped in onDestroy.
     */
    public AnimationDrawable savingPotAnimation;
    public AnimationDrawable goldenEggAnimation;

    // 供外部回调类访问
    public static String accessTag(LYTaskFragmentNew fragment) {
        return fragment.TAG;
    }

    public static void accessUpdateCoinTexts(LYTaskFragmentNew fragment) {
        fragment.updateCoinTexts();
    }

    public static Context accessContext(LYTaskFragmentNew fragment) {
        return fragment.mContext;
    }

    public static Context accessHostContext(LYTaskFragmentNew fragment) {
        return fragment.mContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and up, the window is flagged to draw system bar backgrounds, which
        // setStatusBarColor needs in order to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 获取window对象
            Window window = mActivity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#3295FF"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ly_task_fragment_new, container, false);
        }
        // Detaches a reused root from an earlier parent by clearing that parent's children.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        if (!viewInitialized) {
            viewInitialized = true;

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("UPDATE_COIN");
            // A registration failure is printed, and setup continues without coin broadcasts.
            try {
                mContext.registerReceiver(coinUpdateReceiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            currentCoinView = rootView.findViewById(R.id.tv_current_coin);
            todayMoneyView = rootView.findViewById(R.id.tv_today_money);
            coinMoneyView = rootView.findViewById(R.id.tv_coin_money);
            coinMoney1View = rootView.findViewById(R.id.tv_coin_money1);

            // 各自的布局
            viewContainer = rootView.findViewById(R.id.ll_view_container);
            {
                // Sections are added to the container in this order: daily sign, then main tasks,
                // then daily tasks.
                dailySignView = new LYDailySignViewUpgrade(mContext);
                viewContainer.addView(dailySignView.getTaskView());
            }
            {
                mainTasksView = new LYMainTasksView(mContext);
                viewContainer.addView(mainTasksView.getTaskView());
            }
            {
                dailyTasksView = new LYDailyTasksViewNew(mContext);
                viewContainer.addView(dailyTasksView.getTaskView());
                // The daily tasks view gets task ids 2, 12 and 10004 and a listener built with
                // this fragment.
                List<Integer> taskList = new ArrayList<>();
                taskList.add(2);
                taskList.add(12);
                taskList.add(10004);
                dailyTasksView.setTasksList(taskList, new DailyTasksListener(this));
            }

            // Coin texts are filled once here; later updates come from coinUpdateReceiver.
            updateCoinTexts();

            savingPotView = rootView.findViewById(R.id.iv_saving_pot);
            savingPotView.setImageResource(R.drawable.animation_saving_pot);
            savingPotAnimation = (AnimationDrawable) savingPotView.getDrawable();
            savingPotAnimation.start();

            goldenEggView = rootView.findViewById(R.id.iv_golden_egg);
            goldenEggView.setImageResource(R.drawable.animation_golden_egg);
            goldenEggAnimation = (AnimationDrawable) goldenEggView.getDrawable();
            goldenEggAnimation.start();

            savingPotView.setOnClickListener(new SavingPotClickListener(this));
            goldenEggView.setOnClickListener(new GoldenEggClickListener(this));
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null checks cover a fragment destroyed before its view was ever created.
        if (savingPotAnimation != null) {
            savingPotAnimation.stop();
        }
        if (goldenEggAnimation != null) {
            goldenEggAnimation.stop();
        }
        // Unregistering a receiver that was not registered throws; the exception is printed and
        // teardown continues.
        try {
            mContext.unregisterReceiver(coinUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dailySignView != null) {
            dailySignView.destroy();
        }
        if (mainTasksView != null) {
            mainTasksView.destroy();
        }
        if (dailyTasksView != null) {
            dailyTasksView.destroy();
        }
    }

    public BroadcastReceiver coinUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every non-null action is logged, but only UPDATE_COIN refreshes the texts.
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    LYLog.d(TAG, "action: " + action);
                }
                if ("UPDATE_COIN".equals(action)) {
                    updateCoinTexts();
                }
            }
        }
    };

    /**
     * Shows the total and today's coins, each with its yuan value in the form 约X元 as converted by
     * LYTaskUtils.coinChangeYuan.
     */
    public final void updateCoinTexts() {
        currentCoinView.setText(String.valueOf(LYGameTaskManager.getInstance().getUserInfo().coin));
        todayMoneyView.setText(String.valueOf(LYGameTaskManager.getInstance().getUserInfo().todayCoin));
        coinMoneyView.setText(StringUtils.newBuilder("约").append(LYTaskUtils.coinChangeYuan(LYGameTaskManager.getInstance().getUserInfo().coin)).append("元").toString());
        coinMoney1View.setText(StringUtils.newBuilder("约").append(LYTaskUtils.coinChangeYuan(LYGameTaskManager.getInstance().getUserInfo().todayCoin)).append("元").toString());
    }

}
