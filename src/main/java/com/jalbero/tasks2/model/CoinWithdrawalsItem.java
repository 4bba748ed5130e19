package com.jalbero.tasks2.model;

import java.util.List;

/**
 * One coin withdrawal tier; money is kept as a string, and sign_day is compared against max days.
 */
public class CoinWithdrawalsItem {
    //提现id
    public int withdrawals_id;
    //最大天数
    public int max;
    //所需钱数
    public String money;
    //每天签到的金币
    public int coin;
    //已经签到天数
    public int sign_day;
    //等级
    public int level;

    /**
     * Load result callback for the coin withdrawal list; on failure only the code and message are
     * passed.
     */
    public interface OnCallBack {
        /***
         * 加载数据成功
         * @param list 金币提现列表
         */
        void onLoadSucceed(List<CoinWithdrawalsItem> list);

        /***
         * 加载数据失败
         * @param code 错误码
         * @param msg 错误信息
         */
        void onLoadFail(int code, String msg);
    }
}
