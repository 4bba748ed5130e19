/*
 * Shows, as a toast, the reason stored on one withdrawal record. The row index is fixed at
 * construction, so it must still match the dialog's withdrawals list when the tap arrives.
 */
package calmevex.dialog;

import android.view.View;

import com.jalbero.tasks.utils.LYToastUtils;

//原因点击事件
public class ReasonClickListener implements View.OnClickListener {
    public final WithdrawDetailDialog.WithdrawAdapter holder;
    public final int position;

    public ReasonClickListener(WithdrawDetailDialog.WithdrawAdapter superHolder, int position) {
        this.holder = superHolder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // List.get throws IndexOutOfBoundsException if the list has shrunk below position since
        // this listener was made.
        LYToastUtils.show(holder.dialog.mContext, holder.dialog.withdrawals.get(position).reason);
    }
}
