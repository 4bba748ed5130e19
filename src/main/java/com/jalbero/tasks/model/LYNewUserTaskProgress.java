package com.jalbero.tasks.model;

/**
 * One line of new-user progress text.
 */
public class LYNewUserTaskProgress {

    public int type;//进度类型 1=当前进度  2=还差
    public String desc;//进度描述文案
    public String reward;//目标对应的奖励
}
