/*
 * Plain data: amounts for today and tomorrow, plus a received flag.
 */
package com.jalbero.tasks.model;

public class LYBankInfo {

    public int today_receive;
    public int tomorrow_receive;
    public boolean received;

}
