/*
 * Shows at most nine sign-in days, each with its day number, money amount and signed state. The
 * day to sign next is highlighted in red. setSignDays replaces the list and clears the cached
 * highlight, so the next bind of an unsigned day works it out again. The highlight is computed
 * lazily inside onBindViewHolder and shared by all later binds. Each item's width is set to a
 * seventh of the parent's measured width.
 */
package calmevex.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.R;
import com.jalbero.tasks.adapter.layoutmanager.PathRecyclerView;
import com.jalbero.tasks.model.LYSignDay;

import java.util.ArrayList;
import java.util.List;

public class SignDayAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<LYSignDay> days = new ArrayList<>();
    /**
     * Index of the day to highlight, cached across binds; -1 means it has not been computed since
     * the last setSignDays.
     */
    public int highlighted = -1;

    public SignDayAdapter(Context context) {
        this.context = context;
    }

    public SignDayAdapter(Context context, PathRecyclerView recyclerView) {
        this.context = context;
    }

    public void setSignDays(List<LYSignDay> days) {
        this.days = days;
        this.highlighted = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps the row count at nine even when more days are supplied; fewer days give fewer rows.
        return Math.min(9, days.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SignDayViewHolder holder = (SignDayViewHolder) viewHolder;
        // Position 0 shows as "1天", position 8 as "9天".
        holder.dayView.setText("" + (position + 1) + "天");
        StringBuilder sb = new StringBuilder();
        sb.append(days.get(position).money);
        sb.append("元 ");
        holder.coinView.setText(sb);
        boolean signed = days.get(position).isSign;
        if (signed) {
            // Signed days get grey text and the opened award icon.
            holder.coinView.setTextColor(Color.parseColor("#808080"));
            holder.awardIcon.setBackgroundResource(R.drawable.ic_sign_crash_open);
        } else {
            // Restores the text colors and icon background captured when the holder was created.
            // Holders are recycled, so without this a reused row would keep grey or red styling
            // from another day.
            holder.coinView.setTextColor(holder.defaultCoinColors);
            holder.awardIcon.setBackground(holder.defaultAwardBackground);
            // 高亮目前需要签到的一天
            if (highlighted == -1) {
                highlighted = position;
                for (int i = 0; i < position; i++) {
                    if (!days.get(i).isSign) {
                        highlighted = i;
                        break;
                    }
                }
            }
            if (highlighted == position) {
                holder.coinView.setTextColor(Color.RED);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = new SignDayViewHolder(LayoutInflater.from(context)
               .inflate(R.layout.ly_item_daily_sign_clear, parent, false));
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // Splits the parent width into sevenths, so a parent measured at 700px gives 100px rows;
        // an unmeasured parent reports 0 and gives width 0.
        layoutParams.width = parent.getMeasuredWidth() / 7;
        return viewHolder;
    }

    public class SignDayViewHolder extends RecyclerView.ViewHolder {

        public TextView dayView, coinView;
        public ImageView awardIcon;
        public ColorStateList defaultCoinColors;
        public Drawable defaultAwardBackground;

        public SignDayViewHolder(View view) {
            super(view);
            dayView = view.findViewById(R.id.tv_sign_days);
            coinView = view.findViewById(R.id.tv_sign_coin);
            awardIcon = view.findViewById(R.id.iv_sign_award);
            // Captured from the freshly inflated layout so unsigned rows can restore them after a
            // signed day was bound.
            defaultCoinColors = coinView.getTextColors();
            defaultAwardBackground = awardIcon.getBackground();
        }
    }
}
