package calmevex.comparator;

import com.jalbero.tasks.model.LYTaskInfo;

import java.util.Comparator;

/**
 * Orders tasks: ready to claim first, then unfinished, then already claimed. Equal ranks keep
 * their order.
 */
public class TaskComparator implements Comparator<LYTaskInfo> {

    @Override
    public int compare(LYTaskInfo first, LYTaskInfo second) {
        // Ranks are 0 to 2, so the subtraction cannot overflow. For example, claimable (0) minus
        // claimed (2) gives -2, which puts the claimable task first.
        return rank(first) - rank(second);
    }

    private static int rank(LYTaskInfo taskInfo) {
        // Status is checked before count, so a claimed task ranks last even when its count is at
        // max.
        if (taskInfo.task_status == 1) {
            return 2;
        }
        return taskInfo.count >= taskInfo.max ? 0 : 1;
    }
}
