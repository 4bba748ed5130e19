/*
 * Tracks how long the game has been online today and shows a modal reminder once that total passes
 * a limit. Callers add elapsed milliseconds through addHealthTime. getHealthTime lazily resets the
 * stored total to zero whenever the day derived from server time differs from the stored
 * "health_day". showDialog compares the total against 90 minutes for no_adult == 1 and 3 hours
 * otherwise, and allows at most one reminder per ten minutes using "health_tips_time". The button
 * then reports onExit or onNextPage to the shared CertificationDialog listener.
 */
package com.jalbero.tasks.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;

import calmevex.util.StringUtils;

public class HealthTipsDialog extends LYBaseDialog implements View.OnClickListener {
    public CertificationDialog.OnResultListener onResultListener;
    public TextView tv_message;
    public TextView btn_right;
    /**
     * Milliseconds shown in the message, filled from storage in customPanel or overridden by
     * setHealthTime.
     */
    public long healthTime;

    public HealthTipsDialog(Context context, CertificationDialog.OnResultListener onResultListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        this.onResultListener = onResultListener;
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View decorView = findViewById(R.id.root_layout);
            if (decorView != null) {
                decorView.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    /**
     * 累加当天在线时间
     */
    public static void addHealthTime(Context context, long time) {
        // Reading through getHealthTime applies the day reset first, so time added after the day
        // changes starts a fresh total instead of extending the previous day's.
        long healthTime = getHealthTime(context) + time;
        LYLog.d("HealthTipsDialog", "addHealthTime: " + time / 1000 + "秒");
        LYLog.d("HealthTipsDialog", "healthTime: " + healthTime / 1000 + "秒");
        LYConfigUtils.setLong(context, "health_time", healthTime);
    }

    public static long getHealthTime(Context context) {
        int day = LYConfigUtils.getInt(context, "health_day");
        long webTime = LYGameTaskManager.getWebTime();
        if (webTime == 0) {
            webTime = System.currentTimeMillis();
        }
        int nowDay = LYDateUtils.getDay(webTime);
        // The first call on a new day zeroes the total. For example, a stored day of 14 with today
        // at 15 returns 0 before anything is added.
        if (nowDay != day) {
            LYConfigUtils.setInt(context, "health_day", nowDay);
            LYConfigUtils.setLong(context, "health_time", 0);
        }
        return LYConfigUtils.getLong(context, "health_time");
    }
    public static boolean showDialog(Context context, CertificationDialog.OnResultListener onResultListener) {
        long healthTime = getHealthTime(context);
        long tipsTime = LYGameTaskManager.getInstance().getUserInfo().no_adult == 1 ? 5400000L : 10800000L; // 未成年1.5h 成年3小时
        // For example, with no_adult 1 and 100 minutes online, 6,000,000 ms exceeds 5,400,000 ms,
        // so a tip is due; a total exactly at the limit shows none.
        if (healthTime > tipsTime) {  // 显示
            long health_tips_time = LYConfigUtils.getLong(context, "health_tips_time");
            // This gap uses the device clock, not server time. The stamp is written before
            // showing, so repeated calls within ten minutes return false and the caller proceeds.
            if (System.currentTimeMillis() - health_tips_time > 10 * 60000L) {  // 间隔十分钟
                LYConfigUtils.setLong(context, "health_tips_time", System.currentTimeMillis());
                new HealthTipsDialog(context, onResultListener).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the dialog with a fixed 30-minute total and a no-op listener, bypassing both the limit
     * and the ten-minute gap.
     */
    public static void showTestDialog(Context context) {
        HealthTipsDialog healthTipsDialog = new HealthTipsDialog(context, new CertificationDialog.OnResultListener() {
            @Override
            public void onExit() {

            }

            @Override
            public void onNextPage() {

            }
        });
        healthTipsDialog.setHealthTime(1800000L);//30分钟
        healthTipsDialog.show();
    }

    @Override
    public View customPanel() {
        LinearLayout llMain = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_health_tips, null);
        btn_right = llMain.findViewById(R.id.btn_right);
        tv_message = llMain.findViewById(R.id.tv_message);
        healthTime = getHealthTime(mContext);
        updateUI();
        btn_right.setOnClickListener(this);
        return llMain;
    }

    /**
     * Minors get a fixed text and the 确定 label, while adults get the formatted online total.
     * onClick relies on this label to choose its callback.
     */
    private void updateUI() {
        if (LYGameTaskManager.getInstance().getUserInfo().no_adult == 1) {
            tv_message.setText("【健康系统】合理安排游戏时间，享受健康生活。您在今天已经累计达到1.5小时，将不能继续游戏，在畅享游戏的同时，也要注意劳逸结合哦~");
            btn_right.setText("确定");
        } else {
            btn_right.setText("我知道了");
            tv_message.setText(String.format("【健康系统】合理安排游戏时间，享受健康生活。您在今天已经累计在线%s，在畅享游戏的同时，也要注意劳逸结合哦~祝您游戏愉快！", LYDateUtils.parseShiFenMiao(healthTime)));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right) {
            // The label set by updateUI decides the callback: 确定 (minor) calls onExit and any
            // other label calls onNextPage. The listener runs before dismiss.
            if (btn_right.getText().equals("确定")) {
                onResultListener.onExit();
            } else {
                onResultListener.onNextPage();
            }
            dismiss();
        }
    }

    /**
     * The views from customPanel must already exist, because updateUI writes to them.
     */
    public void setHealthTime(long healthTime) {
        this.healthTime = healthTime;
        updateUI();
    }
}
