/*
 * Holds a list of task items and a total cash string. Each item has an int type, a reward, a title
 * and an LYUpdateTaskInfo; the six constants give type codes 1 to 6.
 */
package com.jalbero.tasks.model;

import java.util.List;

public class MainTaskInfo {
    public static final int type_first_withdrawals = 1;
    public static final int type_cpd = 2;
    public static final int type_daily_sign = 3;
    public static final int type_daily_withdrawals = 4;
    public static final int type_vip_money_task = 5;
    public static final int type_vip_withdrawals = 6;

    public List<MainTaskItem> items;
    public String total_cash;

    public static class MainTaskItem {
        public int type;
        public String reward;
        public String title;
        public LYUpdateTaskInfo lyUpdateTaskInfo;
    }
}
