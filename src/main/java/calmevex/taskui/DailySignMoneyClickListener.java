/*
 * Click handler for the extra cash-task entry: it commits a click event under the sign-in event
 * and then opens the money task dialog, both using the owning view's context.
 */
package calmevex.taskui;

import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.maintask.LYDailySignViewUpgrade;
import com.jalbero.tasks.utils.LYEventCommit;

public class DailySignMoneyClickListener implements View.OnClickListener {

    public final LYDailySignViewUpgrade.ExtraTaskAdapter holder;

    public DailySignMoneyClickListener(LYDailySignViewUpgrade.ExtraTaskAdapter extraTaskAdapter) {
        holder = extraTaskAdapter;
    }

    @Override
    public void onClick(View v) {
        LYEventCommit.commitEvent(holder.owner.mContext, LYEventCommit.event_qiandao, "点击_额外任务_现金任务");
        LYGameTaskManager.getInstance().showMoneyTaskDialog(holder.owner.mContext);
    }
}
