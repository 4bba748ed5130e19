package calmevex.dialog;

import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.utils.LYToastUtils;

/**
 * Tap on a grid amount other than the current normal one while the grid holds the selection: the
 * amounts are withdrawn in order, so the user is told which one is current.
 */
public class AmountSwitchClickListener implements View.OnClickListener {
    public final WithdrawDialog.AmountAdapter adapter;

    public AmountSwitchClickListener(WithdrawDialog.AmountAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        LYGameAmountInfo normalAmount = LYGameTaskManager.getInstance().getNormalAmountInfo();
        if (normalAmount != null) {
            LYToastUtils.show(adapter.dialog.mContext, "请先提现" + normalAmount.money + "元");
        }
    }
}
