/*
 * Handles a tap on one withdrawal amount. With no stored openid it opens WeChat binding. With a
 * withdrawal limit of 0 it shows a limit toast. Otherwise it passes the amount at its position to
 * the adapter's listener. The click event is logged on every branch.
 */
package calmevex.adapter;

import android.text.TextUtils;
import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.ui.AmountCallback;

public class WithdrawClickListener implements View.OnClickListener {

    public final WithdrawalsAdapter adapter;
    public final int position;

    public WithdrawClickListener(WithdrawalsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        boolean isBinding = TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid);
        if (isBinding) {
            LYGameTaskManager.getInstance().showBindingWeChat(adapter.context);
        } else if (LYGameTaskManager.getInstance().getUserInfo().withdrawals_limit == 0) {
            LYToastUtils.show(adapter.context, "今日提现次数已达上限，提升等级可增加提现次数");
        } else if (adapter.listener != null) {
            // adapter.listener must also implement AmountCallback, or the cast below throws
            // ClassCastException.
            LYGameAmountInfo amount = adapter.amounts.get(position);
            ((AmountCallback) adapter.listener).onAmountSelected(amount);
        }
        LYEventCommit.commitEvent(adapter.context, LYEventCommit.event_tixian, "点击_立即提现");
    }
}
