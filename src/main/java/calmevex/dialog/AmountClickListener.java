/*
 * Click handler for one row of the withdraw-amount list. It clears the selected flag on every
 * entry of the dialog's amountInfos and sets it on the clicked entry. It then has the adapter
 * redraw both the previously selected row and the clicked row, and records the clicked row as the
 * new selection.
 */
package calmevex.dialog;

import android.view.View;

import com.jalbero.tasks.dialog.LYCplWithdrawMoneyDialog;
import com.jalbero.tasks.model.LYAmountInfo;

import java.util.Iterator;
import java.util.List;

public class AmountClickListener implements View.OnClickListener {
    public final LYCplWithdrawMoneyDialog.WithdrawAmountAdapter adapter;
    public final int position;

    public AmountClickListener(LYCplWithdrawMoneyDialog.WithdrawAmountAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        LYCplWithdrawMoneyDialog dialog = adapter.dialog;
        List<LYAmountInfo> amountInfos = dialog.amountInfos;
        Iterator<LYAmountInfo> iterator = amountInfos.iterator();

        LYAmountInfo info;
        while (iterator.hasNext()) {
            info = iterator.next();
            info.selected = false;
        }

        dialog = adapter.dialog;
        amountInfos = dialog.amountInfos;
        int clickedPosition = this.position;
        amountInfos.get(clickedPosition).selected = true;
        // This must run before selectedPosition is overwritten below; otherwise the old row would
        // keep its highlight on screen even though its flag is already false.
        adapter.notifyItemChanged(adapter.selectedPosition);
        adapter.notifyItemChanged(clickedPosition);
        adapter.selectedPosition = clickedPosition;
    }
}
