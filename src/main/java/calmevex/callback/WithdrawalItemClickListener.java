package calmevex.callback;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.fragment.LYTaskFragment;
import com.jalbero.tasks.model.LYGameAmountInfo;

import calmevex.adapter.WithdrawalsAdapter;
import calmevex.ui.AmountCallback;

/**
 * A picked withdrawal amount on the task screen opens the withdrawal dialog.
 */
public class WithdrawalItemClickListener implements WithdrawalsAdapter.AmountClickListener, AmountCallback {
    public final LYTaskFragment fragment;

    public WithdrawalItemClickListener(LYTaskFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Every picked amount leads to the same call; amountInfo is not read here.
     */
    @Override
    public void onAmountSelected(LYGameAmountInfo amountInfo) {
        LYGameTaskManager.getInstance().showWithdraw(LYTaskFragment.accessContext(fragment), null);
    }
}
