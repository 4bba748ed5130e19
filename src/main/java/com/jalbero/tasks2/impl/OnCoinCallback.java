package com.jalbero.tasks2.impl;

/**
 * 更新金币信息
 *
 */
public interface OnCoinCallback {
    /**
     * 获取奖励成功
     *
     * @param result 获得的金币数量
     */
    void onResult(int result, int silverCoinResult);

    /**
     * 获取奖励失败
     *
     * @param reason 原因
     */
    void onError(int taskId,String reason);
}
