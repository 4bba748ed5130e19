/*
 * One money record: group, timestamp, date, title, amount text, icon, status and coins.
 */
package com.jalbero.tasks.model;

public class LYMoneyItem {

    public String group;
    public long ctime;
    public String date;
    public String title;
    public String money;
    public String icon;
    public int status;
    public int coin;
}
