package org.cocos2dx.javascript.invoke.common;

import android.content.Context;
import android.util.Log;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskCount;

import org.cocos2dx.javascript.utils.JalbeRoCocosHelper;

/**
 * 游戏调用的公共部分：Cocos 的上下文、调用类型和带过来的 JSON（回调方法名在 "eval" 里）
 */
public class CCCommonInvoke {

    public String TAG = getClass().getSimpleName();

    public Context mContext;

    public int invokeType;

    public String invokeJson;

    public CCCommonInvoke() {
        try {
            // On failure mContext stays null and the error is only logged, so handlers can get a
            // null context.
            mContext = JalbeRoCocosHelper.getContext();
        } catch (Exception e) {
            Log.e(TAG, "getContext: " + e.getMessage());
        }
    }

    public CCCommonInvoke(int invokeType, String invokeJson) {
        // this() runs first, so the context is fetched before the type and JSON are stored.
        this();
        this.invokeType = invokeType;
        this.invokeJson = invokeJson;
    }

    /**
     * 任务今天是否还有次数：任务不存在或已做满上限时返回 false
     *
     * @param taskType 任务类型
     */
    public boolean checkNumber(int taskType) {
        LYTaskCount taskCount = LYGameTaskManager.getInstance().getTaskCount(taskType);
        // A count equal to max is already used up. For example, count 3 with max 3 returns false.
        if (taskCount == null || taskCount.count >= taskCount.max) {
            Log.d(TAG, "type: " + invokeType + ", task " + taskType + " has no count left");
            return false;
        }
        return true;
    }
}
