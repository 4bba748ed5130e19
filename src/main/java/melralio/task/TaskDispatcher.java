/*
 * Runs queued AdTasks on the calling thread through one shared instance. dispatch calls run, which
 * keeps taking tasks while enabled, while pending is non-empty and while fewer than maxConcurrent
 * are running. Each task taken moves to running, gets the instance as its listener and is
 * executed. onTaskComplete removes it from running and drops its key from the AdTask registry.
 */
package melralio.task;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 任务分发
 */
public class TaskDispatcher implements Runnable, AdTask.TaskListener {
    public static LinkedList<AdTask> pending = new LinkedList<>();
    public static ArrayList<AdTask> running = new ArrayList<>();
    public static boolean enabled = true;
    public static TaskDispatcher instance = new TaskDispatcher();

    //最大并发数
    public static int maxConcurrent = 1;

    public static void dispatch() {
        int runningCount = 0;
        synchronized (running) {
            runningCount = running.size();
            int limit = maxConcurrent;
        }
        instance.run();
    }

    public static boolean canDispatch() {
        boolean next = false;
        synchronized (pending) {
            // Locks are taken in the order pending, then running.
            synchronized (running) {
                next = !pending.isEmpty() && running.size() < maxConcurrent;
            }
        }
        return next;
    }

    public final AdTask nextTask() {
        AdTask task = null;
        while (enabled && canDispatch()) {
            synchronized (pending) {
                task = pending.poll();
                // Null tasks and tasks with status without are dropped from the queue and never
                // run.
                if (task == null || task.status == AdTask.TaskStatus.without) {
                    continue;
                }
            }
            synchronized (running) {
                running.add(task);
                return task;
            }
        }
        return null;
    }

    @Override
    public void run() {
        AdTask task;
        while ((task = nextTask()) != null) {
            task.setListener(instance);
            task.execute();
        }
    }

    /**
     * 释放任务
     */
    @Override
    public void onTaskComplete(AdTask task, Object result) {
        synchronized (running) {
            running.remove(task);
            // A null key skips the registry removal.
            if (task.getKey() != null) {
                AdTask.getRegistry().remove(task.getKey());
            }
        }
    }

}
