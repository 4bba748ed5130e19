package calmevex.dialog;

import android.view.View;

/**
 * Tap on an amount of the withdraw dialog's grid while the special amount is picked: the grid
 * takes the selection back, so the withdraw button uses the normal amount again.
 */
public class AmountItemClickListener implements View.OnClickListener {
    public final WithdrawDialog.AmountAdapter adapter;
    public final int position;

    public AmountItemClickListener(WithdrawDialog.AmountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        WithdrawDialog dialog = adapter.dialog;
        adapter.setSelectable(adapter, true);
        adapter.notifyDataSetChanged();
        dialog.amountLayout.setSelected(false);
        dialog.amountText.setSelected(false);
    }
}
