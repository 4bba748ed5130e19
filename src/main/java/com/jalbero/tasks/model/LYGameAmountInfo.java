/*
 * One withdrawal option: yuan amount, coin cost, special flag, id, maximum count, and a video-coin
 * list with the count needed.
 */
package com.jalbero.tasks.model;

import java.util.List;

public final class LYGameAmountInfo {

    public String money;//提现金额单位(元)
    public int coin;//需要多少金币
    public int is_special;
    public int withdrawals_id;//提现id
    public int max;//最大提现
    public List<Integer> videoCoin;
    public int videoCoinNeed;
}
