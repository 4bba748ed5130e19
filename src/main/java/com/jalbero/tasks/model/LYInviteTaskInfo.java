/*
 * One invite task: reward texts, money flag, name, id, upper limit and the user's completion
 * status.
 */
package com.jalbero.tasks.model;

public class LYInviteTaskInfo {
    public String task_reward;
    public int is_money;
    public String task_reward_total;
    public String task_name;
    public String task_id;
    public int task_max;
    public boolean user_task_status;
}
