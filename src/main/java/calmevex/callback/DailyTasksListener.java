package calmevex.callback;

import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.fragment.LYTaskFragmentNew;
import com.jalbero.tasks.maintask.LYDailyTasksViewNew;

/**
 * Item callback of the daily tasks on the new task screen. That screen offers no reminder and no
 * own action for the other task types, so both are only logged.
 */
public class DailyTasksListener implements LYDailyTasksViewNew.OnItemCallback {
    /**
     * Kept only to read its log tag through accessTag; nothing on screen changes.
     */
    public final LYTaskFragmentNew fragment;

    public DailyTasksListener(LYTaskFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void openReminder() {
        LYLog.d(LYTaskFragmentNew.accessTag(fragment), "openReminder");
    }

    @Override
    public void onTodo(int taskType) {
        // Any taskType value is logged the same way and not acted on.
        LYLog.d(LYTaskFragmentNew.accessTag(fragment), "onTodo: " + taskType);
    }
}
