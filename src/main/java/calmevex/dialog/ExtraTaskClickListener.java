package calmevex.dialog;

import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYEventCommit;

/**
 * Opens the money task dialog from the sign dialog's extra-task row, after logging the click.
 */
public class ExtraTaskClickListener implements View.OnClickListener {
    public final DailySignDialog.ExtraTaskAdapter holder;

    public ExtraTaskClickListener(DailySignDialog.ExtraTaskAdapter extraTaskAdapter) {
        holder = extraTaskAdapter;
    }

    @Override
    public void onClick(View v) {
        // The click is logged first. This listener does not close the sign dialog.
        LYEventCommit.commitEvent(holder.dialog.mContext, LYEventCommit.event_qiandao, "点击_额外任务_现金任务");
        LYGameTaskManager.getInstance().showMoneyTaskDialog(holder.dialog.mContext);
    }
}
