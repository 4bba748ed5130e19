/*
 * Places up to four floating reward balls over an activity and keeps their labels in step with
 * per-ball countdowns. show() clears the given container, inflates the ball layout into it and
 * calls updateFloatBallData(). That method builds the ball list once per show() from task 9's
 * remaining count, then on every call reads each ball's countdown from CoinRewardDialog and labels
 * the ball as a timer or as claimable. refreshIfVisible() repeats that refresh only while the
 * visible flag is on, and setVisible() starts or stops the float animation. If the activity is
 * gone, the manager detaches itself from LYGameTaskManager and does nothing else.
 */
package com.jalbero.tasks.floatball;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.view.FloatBallLayout;

import java.util.ArrayList;
import java.util.List;

import calmevex.dialog.CoinRewardDialog;
import calmevex.legacy.RewardInfo;

public class FloatBallManager {
    public String TAG = "FloatBallManager";
    public FloatBallLayout floatBallLayout;
    /**
     * Controls the float animation and refreshIfVisible() only; it never hides the layout itself.
     */
    public boolean visible = true;
    public Activity activity;

    /**
     * How many of the four slots to fill, counted back from the last slot; show(container, n) caps
     * it at 4.
     */
    public int visibleCount = 4;
    /**
     * Built lazily by updateFloatBallData and reset to null by each initFloatBallView, so a newly
     * inflated layout always gets freshly built balls.
     */
    public List<RewardInfo> floatBallList;

    public FloatBallManager(Activity activity) {
        this.activity = activity;
    }

    public final void initFloatBallView(ViewGroup container) {
        LYLog.d(TAG, "initFloatBallView");
        LayoutInflater inflater = LayoutInflater.from(activity);
        floatBallLayout = (FloatBallLayout) inflater.inflate(R.layout.ly_layout_float_ball_layout, null);
        container.addView(floatBallLayout);
        // Forces the next updateFloatBallData to rebuild the balls for this new layout rather than
        // reuse ones bound to an old one.
        floatBallList = null;
        floatBallLayout.setOnFloatBallClickListener(new BallClickListener());
    }

    /**
     * The coin dialog's task listener reaches the manager through this (owner), to drop a claimed
     * ball and refresh the rest.
     */
    public class BallCallback {
        public final FloatBallManager owner = FloatBallManager.this;
    }

    /**
     * Set on the ball layout; a tapped ball (FloatBallClickListener) reaches the manager through
     * it (outer) to open the coin dialog.
     */
    public class BallClickListener extends BallCallback implements FloatBallLayout.OnFloatBallClickListener {
        public final FloatBallManager outer = FloatBallManager.this;
    }

    /**
     * Does nothing while visible is false; updateFloatBallData can be called directly to refresh
     * regardless.
     */
    public void refreshIfVisible() {
        if (visible) {
            updateFloatBallData();
        }
    }

    /**
     * Only starts or stops the animation, and only when the layout exists and is shown; it neither
     * changes layout visibility nor refreshes data.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (this.visible) {
            if (floatBallLayout != null && floatBallLayout.getVisibility() == View.VISIBLE) {
                floatBallLayout.startFloatAnimation();
            }
        } else {
            if (floatBallLayout != null && floatBallLayout.getVisibility() == View.VISIBLE) {
                floatBallLayout.stopFloatAnimation();
            }
        }
    }

    /**
     * Any views already in the container are discarded, so the ball layout becomes its only child;
     * the current visibleCount (4 by default) is used.
     */
    public void show(ViewGroup container) {
        container.removeAllViews();
        initFloatBallView(container);
        updateFloatBallData();
    }

    public void show(ViewGroup container, int visibleCount) {
        this.visibleCount = visibleCount;
        // Only four slot positions exist, so larger values are cut down; for example 6 becomes 4
        // and every slot fills.
        if (this.visibleCount > 4) {
            this.visibleCount = 4;
        }
        container.removeAllViews();
        initFloatBallView(container);
        updateFloatBallData();
    }

    /**
     * 更新红包数据
     */
    public final void updateFloatBallData() {
        // A missing or destroyed activity (a finishing one before API 17, where isDestroyed is
        // absent) ends the refresh and unregisters this manager from LYGameTaskManager.
        boolean isDestroy;
        if (activity == null) {
            isDestroy = true;
        } else if (Build.VERSION.SDK_INT >= 17) {
            isDestroy = activity.isDestroyed();
        } else
            isDestroy = activity.isFinishing();
        if (isDestroy) {
            LYGameTaskManager.getInstance().setFloatBallManager(null);
            return;
        }
        LYLog.d(TAG, "updateFloatBallData");
        //判断任务信息是否空 任务具体次数是否大于0
        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(9);
        if (taskInfo == null || taskInfo.max <= taskInfo.count) {
            LYLog.d(TAG, "task is not config");
            floatBallLayout.setVisibility(View.INVISIBLE);
            return;
        }
        LYLog.d(TAG, taskInfo.task_name + "_" + taskInfo.max + "_" + taskInfo.count);
        int totalCount = taskInfo.max - taskInfo.count;
        if (totalCount > 0){
            if (floatBallList == null){
                floatBallList = new ArrayList<>();
                // Slots run from start up to end, capped at slot 4. For example, visibleCount 4
                // with 2 left gives slots 0 and 1; visibleCount 2 with 1 left gives start 2 and
                // end 3, so slot 2; visibleCount 2 with 5 left gives slots 2 and 3.
                int start = 4 - visibleCount;
                int end = Math.min(totalCount < 4 ? totalCount + start : totalCount, 4);
                for (int i = start; i < end; i++) {
                    RewardInfo floatBallInfo = new RewardInfo();
                    // index is the 1-based slot number and keys the countdown lookup below; the
                    // numeric text is overwritten by the label pass.
                    floatBallInfo.index = i+1;
                    floatBallInfo.canReceive = false;
                    floatBallInfo.reward = taskInfo.reward;
                    floatBallInfo.text = String.valueOf(i+1);
                    //动态设置悬浮红包位置
                    if(i == 0){
                        //第一个红包[金币]位置
                        floatBallInfo.x = LYDeviceUtils.dip2px(activity, 50);
                        floatBallInfo.y = LYDeviceUtils.dip2px(activity, 10);
                        floatBallInfo.rotation = 15;
                        floatBallInfo.iconRes = R.drawable.ic_float_gold;
                    }else if(i == 1){
                        //第二个红包位置
                        floatBallInfo.x = LYDeviceUtils.getDeviceWidth(activity) - LYDeviceUtils.dip2px(activity, 65);
                        // x is measured from the left edge, so the right-hand slots 1 and 3
                        // subtract a dp offset from the device width.
                        floatBallInfo.y = LYDeviceUtils.dip2px(activity, 15);
                        floatBallInfo.rotation = -18;
                        floatBallInfo.iconRes = R.drawable.ic_float_hongbao_small;
                    }else if(i == 2){
                        //第三个红包[小红包]位置
                        floatBallInfo.x = LYDeviceUtils.dip2px(activity, 16);
                        floatBallInfo.y = LYDeviceUtils.dip2px(activity, 90);
                        floatBallInfo.rotation = 12;
                        floatBallInfo.iconRes = R.drawable.ic_float_hongbao_small;
                    }else if(i == 3){
                        //第四个红包[金币]位置
                        floatBallInfo.x = LYDeviceUtils.getDeviceWidth(activity) - LYDeviceUtils.dip2px(activity, 75);
                        floatBallInfo.y = LYDeviceUtils.dip2px(activity, 95);
                        floatBallInfo.rotation = -15;
                        floatBallInfo.iconRes = R.drawable.ic_float_gold;
                    }
                    floatBallList.add(floatBallInfo);
                }
                // The list goes to the layout only when it is built; later calls just update the
                // existing balls.
                floatBallLayout.setFloatBallInfos(floatBallList);
            }

        }
        // The label pass runs on every call. A positive remaining countdown shows as a timer and
        // blocks claiming; zero or less shows the claim text and enables claiming.
        if (floatBallList != null && floatBallList.size() > 0){
            for (int i = 0; i < floatBallList.size(); i++) {
                RewardInfo floatBallInfo = floatBallList.get(i);
                // Cooldown is looked up per slot index, so a rebuilt list picks up timers that
                // were already running.
                long cdTime = CoinRewardDialog.getCountDownTime(activity, floatBallInfo.index);
                if (cdTime > 0) {
                    floatBallInfo.text = LYDateUtils.parseCountDown(cdTime);
                    floatBallInfo.canReceive = false;
                } else {
                    floatBallInfo.text = "领金币";
                    floatBallInfo.canReceive = true;
                }
                floatBallLayout.updateFloatBall(floatBallInfo);
            }
            // The layout is shown even when visible is false; only the animation obeys the flag.
            floatBallLayout.setVisibility(View.VISIBLE);
            if (visible) {
                floatBallLayout.startFloatAnimation();
            }
        } else {
            // Reached only with an empty list, for example visibleCount 0, which gives start 4 and
            // no slots.
            LYLog.d(TAG, "task is all done");
            floatBallLayout.setVisibility(View.INVISIBLE);
        }
    }
}
