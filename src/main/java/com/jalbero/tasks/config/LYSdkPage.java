package com.jalbero.tasks.config;

/**
 * Page identifiers of the SDK. Each constant only names a page; the code that maps a constant to a
 * screen lives outside this enum.
 */
public enum LYSdkPage {
    /**
     * 每日任务
     */
    DailyTask,
    /**
     * 惊喜红包
     */
    SurpriseRedPacket,
    /**
     * 微信绑定
     */
    BindWechat,
    /**
     *  提现页面
     */
    WithdrawalsPage,
    /**
     *  提现记录页面
     */
    WithdrawalsRecordPage,
    /**
     *  抽奖页面
     */
    LotteryPage,
    /**
     *  签到页面
     */
    DailySignPage,
    /**
     *  赚钱任务页面
     */
    MoneyTaskPage,
    /**
     *  红包页面
     */
    FloatRedPacketPage,
    /**
     *  H5页面
     */
    H5Page,/**
     * 打开绑定银行卡页面
     */
    BankPage

}
