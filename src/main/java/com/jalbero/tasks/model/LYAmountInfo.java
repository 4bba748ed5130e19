package com.jalbero.tasks.model;

/**
 * One withdrawal option; needUnLock, signDay, isNew and todayCoin are the conditions for unlocking
 * it.
 */
public final class LYAmountInfo {

    public String money;//提现金额单位(元)
    public int coin;//需要多少金币
    public String desc;//金额名称
    public int withdrawals_id;//提现id
    public boolean needUnLock;//是否需要解锁
    public boolean selected;//是否已选中
    public int signDay;//需要多少个签到
    public boolean isNew;//新用户才能提现
    public int todayCoin;//需要多少个今日金币
}
