/*
 * Shows coin records in a RecyclerView. Each row shows the title URL-decoded as UTF-8, the date as
 * given, and the amount with a sign and a color. onCreateViewHolder inflates the layout id passed
 * to the constructor and looks up the three text views once per holder. onBindViewHolder then
 * fills them from the item at that position. The list is kept by reference, so when the caller
 * changes it, the caller must also notify the adapter.
 */
package calmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYCoinItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import calmevex.util.StringUtils;

public class CoinRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<LYCoinItem> coins = new ArrayList<>();
    public int layoutId;

    public CoinRecordAdapter(Context context, int layoutId, List<LYCoinItem> coins) {
        this.context = context;
        // Replaces the empty list set by the field initializer; getItemCount reads this list
        // directly.
        this.coins = coins;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        return coins.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LYCoinItem coinItem = coins.get(position);
        CoinRecordViewHolder holder = (CoinRecordViewHolder) viewHolder;
        try {
            // Turns percent escapes and '+' into characters, so "a%20b+c" shows as "a b c". If
            // UTF-8 is reported unsupported, the raw title is shown instead.
            holder.titleView.setText(URLDecoder.decode(coinItem.title, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            holder.titleView.setText(coinItem.title);
        }
        holder.dateView.setText(coinItem.date);

        // Only status 1 with a positive coin counts as income and is shown red with "+". Every
        // other case is shown dark blue with "-" and the absolute value, so coin -5 shows "-5" and
        // status 1 with coin 0 shows "-0".
        if (coinItem.status == 1 && coinItem.coin > 0) { // 收入
            StringBuilder sb = StringUtils.newBuilder("+");
            sb.append(coinItem.coin);
            holder.pointView.setText(sb);
            holder.pointView.setTextColor(context.getResources().getColor(R.color.red));
        } else { // 支出
            StringBuilder sb = StringUtils.newBuilder("-");
            sb.append(Math.abs(coinItem.coin));
            holder.pointView.setText(sb);
            holder.pointView.setTextColor(context.getResources().getColor(R.color.blue_dark));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView adds the row view to the parent
        // itself.
        View view = LayoutInflater.from(context).inflate(this.layoutId, parent, false);
        CoinRecordViewHolder holder = new CoinRecordViewHolder(view);
        holder.dateView = view.findViewById(R.id.tv_date);
        holder.titleView = view.findViewById(R.id.tv_name);
        holder.pointView = view.findViewById(R.id.tv_point);
        return holder;
    }

    public class CoinRecordViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView, titleView, pointView;

        public CoinRecordViewHolder(View itemView) {
            super(itemView);
        }
    }
}
