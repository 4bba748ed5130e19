package melralio.task;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告任务
 * A task runs once through execute() on the dispatcher's thread and then tells its listener.
 */
public abstract class AdTask {

    /**
     * 任务状态，without 的任务不会被执行
     */
    public enum TaskStatus {
        waiting, running, finished, without
    }

    /**
     * 任务完成回调
     */
    public interface TaskListener {
        void onTaskComplete(AdTask task, Object result);
    }

    // 按 key 登记的任务，完成后由分发器移除
    public static final Map<Object, AdTask> registry = new HashMap<>();

    public TaskStatus status = TaskStatus.waiting;
    public TaskListener listener;
    public Object key;

    public static Map<Object, AdTask> getRegistry() {
        return registry;
    }

    public Object getKey() {
        return key;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * 执行任务
     */
    public void execute() {
        // If doTask throws, the status stays running and the listener is never told.
        status = TaskStatus.running;
        Object result = doTask();
        status = TaskStatus.finished;
        // Without a listener the result is dropped. The status already reads finished when the
        // listener runs.
        if (listener != null) {
            listener.onTaskComplete(this, result);
        }
    }

    /**
     * The task's own work; the returned value is handed to the listener.
     */
    public abstract Object doTask();
}
