package com.jalbero.tasks2.model;

import java.util.List;

/**
 * Sign-in progress for achievements; count is compared against max, and list holds the per-day
 * reward entries.
 */
public class AchievementSignInfo {
    //最大签到天数
    public int max;
    //已签到天数
    public int count;

    public List<AchievementSignItem> list;

    //签到项
    public static class AchievementSignItem{
        //天
        public int day;
        //奖励金币
        public int reward;
        //id
        public int id;
    }

    /**
     * Load result callback: exactly one of these methods is expected per load.
     */
    public interface OnCallBack {
        /***
         * 加载数据成功
         * @param info 数据
         */
        void onLoadSucceed(AchievementSignInfo info);
        /***
         * 加载数据失败
         * @param code 错误码
         * @param msg 错误信息
         */
        void onLoadFail(int code,String msg);
    }
}
