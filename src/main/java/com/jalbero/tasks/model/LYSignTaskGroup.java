/*
 * Sign-in task data: a list of reward items, each holding its own tasks with name, count and type,
 * plus the sign status and day count.
 */
package com.jalbero.tasks.model;

import java.util.List;

public class LYSignTaskGroup {

    public List<LYSignTaskItem> list;

    public int signStatus;
    public int signDay;

    //task_type		    integer	照常签到=1 连续签到=2 日活=3 有效任务等运营自设的任务类型
    public static class LYSignTaskItem {
        public String reward;
        public List<Task> tasks;

        public static class Task {
            public String task_name;
            public int count;
            public int task_type;
        }
    }
}
