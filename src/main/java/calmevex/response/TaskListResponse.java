/*
 * Parses the task list and rebuilds the task manager's shared collections from it. On code 200 the
 * "list" array becomes LYTaskInfo objects. If at least one arrives, all six manager collections
 * are cleared and each task goes into one of them, chosen by checking its flags in a fixed order.
 * An empty or unparsable list leaves the existing collections untouched.
 */
package calmevex.response;

import com.jalbero.base.utils.LYJson;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskListResponse extends LYBaseResponse<LYTaskInfo> {

    @Override
    public void parseData(String result) {
        setResponse(result);
        try {
            JSONObject object = new JSONObject(result);

            setResultCode(object.optInt("code"));
            if(object.has("msg")){
                setMsg(object.optString("msg"));
            }else if(object.has("message")){
                setMsg(object.optString("message"));
            }
            if (getResultCode() == 200) {
                listData = LYJson.parseArray(object.getString("list"), LYTaskInfo[].class);
                if (listData != null && listData.size() > 0) {
                    LYGameTaskManager.getInstance().getTaskInfoMaps().clear();
                    LYGameTaskManager.getInstance().getH5TaskList().clear();
                    LYGameTaskManager.getInstance().getNoviceTaskCountHashMap().clear();
                    LYGameTaskManager.getInstance().getOtherTaskMap().clear();
                    LYGameTaskManager.getInstance().getSecondaryTaskMap().clear();
                    LYGameTaskManager.getInstance().getLoopTaskCountHashMap().clear();
                    for (int i = 0; i < listData.size(); i++) {
                        LYTaskInfo taskInfo = listData.get(i);
                        // Runs before the name substitution below, which reads taskInfo.max.
                        taskInfo.calculationTaskMaxCount();
                        // Loop tasks keep the literal placeholder. For any other task, a name
                        // "Watch $count$ videos" with max 5 becomes "Watch 5 videos".
                        if(taskInfo.task_name.contains("$count$") && taskInfo.is_loop!=1 ){
                            taskInfo.task_name = taskInfo.task_name.replace("$count$",String.valueOf(taskInfo.max));
                        }
                        // Flags are checked in the order novice, daily, achievement, loop, so a
                        // task with both is_new and is_daily lands only in the novice map. Each
                        // map is keyed by task_type, so a later task with the same type replaces
                        // an earlier one.
                        if(taskInfo.is_new==1){
                            LYGameTaskManager.getInstance().getNoviceTaskCountHashMap().put(taskInfo.task_type,taskInfo);
                        }else if(taskInfo.is_daily==1){
                            LYGameTaskManager.getInstance().getOtherTaskMap().put(taskInfo.task_type,taskInfo);
                        }else if(taskInfo.is_achievement==1){
                            LYGameTaskManager.getInstance().getSecondaryTaskMap().put(taskInfo.task_type,taskInfo);

                        }else if(taskInfo.is_loop==1){
                            LYGameTaskManager.getInstance().getLoopTaskCountHashMap().put(taskInfo.task_type,taskInfo);
                        }else {
                            // Unflagged tasks of type 200 go to the H5 list, and continue skips
                            // the general map put below.
                            if(taskInfo.task_type==200){
                                LYGameTaskManager.getInstance().getH5TaskList().add(taskInfo);
                                continue;
                            }
                            LYGameTaskManager.getInstance().getTaskInfoMaps().put(taskInfo.task_type,taskInfo);
                        }
                    }
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
