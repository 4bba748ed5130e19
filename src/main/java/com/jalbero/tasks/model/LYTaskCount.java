package com.jalbero.tasks.model;

import java.io.Serializable;

/**
 * reward		    integer	单项任务奖励
 * task_desc	        string	任务描述
 * count		    integer	完成次数
 * task_name			string	任务名称
 * max			    integer	任务上限
 */
public class LYTaskCount implements Serializable {

    public String task_desc;

    public int reward;
    public int task_type;
    public int count;
    public String task_name;
    public String icon;
    public int max;
}
