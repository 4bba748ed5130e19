/*
 * Shows a non-cancellable dialog listing four daily sign-in rules, with parts of the text in red.
 * customPanel inflates the layout, wires both close controls and fills a vertical RecyclerView
 * through the inner RulesAdapter. The adapter's items list is replaced as a whole before it is
 * notified. Only the two close controls dismiss the dialog, and dismissal clears the static
 * instance.
 */
package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;

import java.util.ArrayList;

import calmevex.util.StringUtils;

public class DailySignRuleDialog extends LYBaseDialog implements View.OnClickListener{

    public DailySignRuleDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1,
                false, R.color.translucent);

        // setStatusBarColor exists only from API 21, hence the version gate around the window
        // styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.transparent));

            View view = findViewById(R.id.root_layout);
            if (view != null) {
                view.setFitsSystemWindows(false);
            }
        }
        // With the last two calls, back presses and taps outside do not dismiss the dialog; only
        // the close controls handled in onClick do.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public View rootView;
    public RecyclerView rulesList;
    public RulesAdapter adapter;

    @Override
    public View customPanel() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_daily_task_sign_rule, null);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.tv_close).setOnClickListener(this);
        rulesList = rootView.findViewById(R.id.rv_rules);
        rulesList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter is stored in the field in the same expression, so the rules built below can
        // be handed to it.
        rulesList.setAdapter(adapter = new RulesAdapter());

        ArrayList<SpannableString> rules = new ArrayList<>();
        SpannableString s1 = new SpannableString("1. 每天需要完成今日任务，才可以成功签到");
        SpannableString s2 = new SpannableString("2. 需要连续9天不间断签到，才可以获得5元红包，红包奖励秒到账！");
        SpannableString s3 = new SpannableString("3. 出现漏签、断签将无法进行补签，用户需要从当前日重新计算签到天数");
        SpannableString s4 = new SpannableString("4. 所有金币满0.3元即可提现，欢迎各位用户监督");
        // Highlight the key parts of the rules in red
        ForegroundColorSpan redColor = new ForegroundColorSpan(0xFFFF0000);
        // Offsets count UTF-16 chars and the end is exclusive, so red runs from offset 9, the
        // tenth character, to the end of the line.
        s1.setSpan(redColor, 9, s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        rules.add(s1);
        // s2 gets three separate spans: offsets 5 to 8 (the phrase holding the 9-day count), 20 to
        // 23, and 29 to the end.
        s2.setSpan(new ForegroundColorSpan(0xFFFF0000), 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s2.setSpan(new ForegroundColorSpan(0xFFFF0000), 20, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s2.setSpan(new ForegroundColorSpan(0xFFFF0000), 29, s2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        rules.add(s2);
        // s3 is added without any highlight.
        rules.add(s3);
        // With end 16 exclusive, offsets 7 to 15 turn red, using the same span instance as s1.
        s4.setSpan(redColor, 7, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        rules.add(s4);
        // notifyDataSetChanged makes the RecyclerView rebind all four rows after the swap.
        adapter.items = rules;
        adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.iv_close || id == R.id.tv_close) {
            dismiss();
        }
    }

    /**
     * A non-static inner class, so it can inflate rows with the dialog's mContext. The private
     * constructor still lets the enclosing dialog create it.
     */
    public class RulesAdapter extends RecyclerView.Adapter {

        public ArrayList<SpannableString> items = new ArrayList<>();

        private RulesAdapter() {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.ly_item_rules, parent, false);
            return new RuleViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns RuleViewHolder.
            RuleViewHolder ruleViewHolder = (RuleViewHolder) holder;
            ruleViewHolder.descView.setText(items.get(position));
        }

        public class RuleViewHolder extends RecyclerView.ViewHolder {

            public RuleViewHolder(@NonNull View itemView) {
                super(itemView);
                descView = itemView.findViewById(R.id.tv_desc);
            }

            public TextView descView;
        }
    }

    public static DailySignRuleDialog instance;
    @Override
    public void onDismissed() {
        super.onDismissed();
        // Clearing the static handle keeps the dismissed dialog from staying reachable through it.
        instance = null;
    }
}
