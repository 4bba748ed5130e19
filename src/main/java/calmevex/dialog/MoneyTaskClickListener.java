/*
 * Click handler that opens the money task dialog with the context of the dialog that owns the
 * given WelfareDialog adapter.
 */
package calmevex.dialog;

import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;

public class MoneyTaskClickListener implements View.OnClickListener {
    public final WelfareDialog.TaskAdapter parentHolder;

    public MoneyTaskClickListener(WelfareDialog.TaskAdapter parentAdapter) {
        this.parentHolder = parentAdapter;
    }

    @Override
    public void onClick(View view) {
        LYGameTaskManager.getInstance().showMoneyTaskDialog(parentHolder.dialog.mContext);
    }
}
