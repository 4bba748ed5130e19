package com.jalbero.tasks2.model;

import java.util.List;

/**
 * One silver-coin withdrawal tier, shaped like the coin tier but with no level field.
 */
public class SilverCoinWithdrawalsItem {
    //提现id
    public int withdrawals_id;
    //最大天数
    public int max;
    //所需钱数
    public String money;
    //每天签到的银币
    public int silver_coin;
    //已经签到天数
    public int sign_day;

    /**
     * Load result callback for the silver-coin withdrawal list.
     */
    public interface OnCallBack {
        /***
         * 加载数据成功
         * @param list 银币提现列表
         */
        void onLoadSucceed(List<SilverCoinWithdrawalsItem> list);

        /***
         * 加载数据失败
         * @param code 错误码
         * @param msg 错误信息
         */
        void onLoadFail(int code, String msg);
    }
}
