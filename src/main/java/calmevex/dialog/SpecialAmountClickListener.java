package calmevex.dialog;

import android.view.View;

/**
 * Picks the special amount. The grid leaves its selectable mode, so the withdraw button then uses
 * the dialog's selectedAmount, and the special block is shown as selected.
 */
public class SpecialAmountClickListener implements View.OnClickListener {
    public final WithdrawDialog dialog;

    public SpecialAmountClickListener(WithdrawDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The grid is redrawn right after, so its items show the non-selectable state.
        dialog.adapter.setSelectable(dialog.adapter, false);
        dialog.adapter.notifyDataSetChanged();
        // The layout and its text are both marked selected, so both take their selected look.
        dialog.amountLayout.setSelected(true);
        dialog.amountText.setSelected(true);
    }
}
