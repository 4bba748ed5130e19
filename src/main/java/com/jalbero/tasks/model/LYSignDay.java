/*
 * One sign-in day: its day number, money text, reward and signed flag.
 */
package com.jalbero.tasks.model;

public final class LYSignDay {

    public String money;
    public boolean isSign;
    public int reward;
    public int day;
}
