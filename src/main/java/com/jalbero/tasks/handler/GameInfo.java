/*
 * Holds the one-letter key strings for stage, claimed level and score.
 */
package com.jalbero.tasks.handler;

public class GameInfo {
    public static String custompass = "c"; //关卡
    public static String level = "l";       //关卡-领取的等级
    public static String score = "s";   //分数
}
