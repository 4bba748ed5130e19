/*
 * One coin record: group, timestamp, date text, title, icon, coin amount and status.
 */
package com.jalbero.tasks.model;

public final class LYCoinItem {

    public String group;
    public long ctime;
    public String date;
    public String title;
    public String icon;
    public int coin;
    public int status;
}
