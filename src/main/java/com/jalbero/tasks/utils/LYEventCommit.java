package com.jalbero.tasks.utils;

import android.content.Context;

import com.jalbero.base.utils.LYLog;

/**
 * Analytics events of the task pages: page shows and clicks, the event groups
 * (sign-in, withdrawals, reward video...) with an optional label, and the
 * active/wake-up/withdrawal events. Each event is written to the log under TAG.
 */
public class LYEventCommit {

    public static final String TAG = "LYEventCommit";

    // Pages (commitShowEvent / commitClickEvent)
    public static final String PAGE_ACHIEVEMENT = "成就任务页面";
    public static final String PAGE_DAILY = "每日任务页面";
    public static final String PAGE_LOTTERY = "大转盘页面";
    public static final String PAGE_MAIN_TASK = "主线任务页面";
    public static final String PAGE_MONEY = "现金任务页面";
    public static final String PAGE_NEW_USER_TASK = "新人任务页面";
    public static final String PAGE_REDPACKET_CLEAR = "消除红包页面";
    public static final String PAGE_REDPACKET_LEVEL = "过关红包页面";
    public static final String PAGE_REDPACKET_POP = "气泡红包页面";
    public static final String PAGE_SIGN = "签到页面";
    public static final String PAGE_WITHDRAWALS = "提现页面";

    // Event groups (commitEvent)
    public static final String event_main_task = "main_task";
    public static final String event_qiandao = "qiandao";
    public static final String event_reward_video_click = "reward_video_click";
    public static final String event_reward_video_complete = "reward_video_complete";
    public static final String event_reward_video_play = "reward_video_play";
    public static final String event_tixian = "tixian";
    public static final String event_xianshifuli = "xianshifuli";

    public static void commitEvent(Context context, String event) {
        // The same as passing a null label, so only the event name is logged.
        commitEvent(context, event, null);
    }

    /**
     * A null label logs the name alone. Otherwise the entry reads e.g. "event: page_show = 签到页面".
     */
    public static void commitEvent(Context context, String event, String label) {
        if (label == null) {
            LYLog.d(TAG, "event: " + event);
        } else {
            LYLog.d(TAG, "event: " + event + " = " + label);
        }
    }

    /**
     * Page constants travel as the label under the fixed event name "page_show". Clicks use
     * "page_click".
     */
    public static void commitShowEvent(Context context, String page) {
        commitEvent(context, "page_show", page);
    }

    public static void commitClickEvent(Context context, String page) {
        commitEvent(context, "page_click", page);
    }

    /**
     * The active, wake-up and withdrawal events use fixed names and carry the caller's label.
     */
    public static void commitActiveTaskEvent(Context context, String label) {
        commitEvent(context, "active_task", label);
    }

    public static void commitWakeUpEvent(Context context, String label) {
        commitEvent(context, "wake_up", label);
    }

    public static void commitWithdrawalsEvent(Context context, String label) {
        commitEvent(context, "withdrawals", label);
    }
}
