/*
 * Shows up to three withdrawal amounts. Each row displays the coin amount, the approximate money
 * value and the remaining count. Every row gets a WithdrawClickListener, so a tap is routed
 * through this adapter's listener field.
 */
package calmevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYGameAmountInfo;

import java.util.List;

import calmevex.util.StringUtils;

public class WithdrawalsAdapter extends BaseAdapter {

    /**
     * Must be set before the RecyclerView asks for the item count, because getItemCount reads its
     * size directly.
     */
    public List<LYGameAmountInfo> amounts;

    public AmountClickListener listener;

    public interface AmountClickListener {

    }


    public WithdrawalsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public int getItemCount() {
        // Caps the number of rows at three: a list of five shows three rows, and a list of two
        // shows two.
        return Math.min(amounts.size(), 3);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AmountViewHolder holder1 = (AmountViewHolder) holder;
        holder1.amountView.setText(String.valueOf(amounts.get(position).coin));
        holder1.coinMoney.setText(StringUtils.newBuilder("约").append(String.valueOf(amounts.get(position).money)).append("元").toString());
        holder1.flag.setText(StringUtils.newBuilder("剩余").append(amounts.get(position).max).append("次").toString());

        // A new listener is attached on every bind, so a recycled row reports its current
        // position, not the one it was first bound to.
        holder1.container.setOnClickListener(new WithdrawClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses a fixed layout and ignores the layoutId passed to the constructor.
        View v = inflater.inflate(R.layout.ly_withdrawals_amount_item, parent, false);
        return new AmountViewHolder(v);
    }

    public class AmountViewHolder extends EmptyViewHolder {
        public LinearLayout container;
        public TextView amountView;
        public TextView coinMoney;
        public TextView flag;

        public AmountViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.ll_withdrawals_amount);
            amountView = itemView.findViewById(R.id.tv_withdrawals_amount);
            flag = itemView.findViewById(R.id.tv_flag);
            coinMoney = itemView.findViewById(R.id.tv_coin_money);
        }
    }
}
