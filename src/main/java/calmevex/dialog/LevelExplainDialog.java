/*
 * Builds and shows a modal level-explanation dialog whose body is three titled sections, each
 * taken from a map with "title" and "content" keys and joined into one styled text. customPanel
 * inflates the layout, wires both buttons to onClick and fills the title and body. The "iknow"
 * button changes its label and its action together, based on the user's user_location_allowed
 * flag. Dismissal resets the static instance.
 */
package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.utils.LYEventCommit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import calmevex.util.StringUtils;

/**
 * 等级说明
 */
public class LevelExplainDialog extends LYBaseDialog implements View.OnClickListener {

    /**
     * Both views are looked up in customPanel and stay null until it has run.
     */
    public TextView contentView, titleView;

    /**
     * Static handle to the dialog, reset to null in onDismissed.
     */
    public static LevelExplainDialog instance;

    public LevelExplainDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar,
                Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 1, false,
                R.color.translucent);
        // From API 21 the status bar is translucent and transparent, and the content is laid out
        // under it. findViewById can return null here, so fitsSystemWindows is changed only when
        // root_layout is found.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View view = findViewById(R.id.root_layout);
            if (view != null) {
                view.setFitsSystemWindows(false);
            }
        }
        // Back presses and outside touches cannot close the dialog, so only the close and iknow
        // buttons dismiss it.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_exculsive_instructions, null);
        View closeView = layout.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        TextView iknowView = layout.findViewById(R.id.iknow);
        // The label becomes "提升等级" under the same flag that onClick checks before opening the
        // reward dialog, so the text always matches what the button does.
        if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
            iknowView.setText("提升等级");
        }
        iknowView.setOnClickListener(this);
        contentView = layout.findViewById(R.id.content_text);
        titleView = layout.findViewById(R.id.title);

        List<Map<String, String>> tempDetaList = new ArrayList<Map<String, String>>();
        titleView.setText("等级说明");
        tempDetaList.add(new LevelInfoMap(this));
        tempDetaList.add(new WithdrawInfoMap(this));
        tempDetaList.add(new SignTipsMap(this));

        // Each section is its title at 1.4x size, a blank line at 5/7 (about 0.71x) size, then its
        // content at 1.2x size, all relative to the TextView's text size.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < tempDetaList.size(); i++) {
            builder.append(tempDetaList.get(i).get("title"), new RelativeSizeSpan(1.4f), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.append("\n\n", new RelativeSizeSpan(5 / 7f), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.append(tempDetaList.get(i).get("content"), new RelativeSizeSpan(1.2f), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Only sections before the last get the 5/6-size triple newline. With three sections,
            // i = 0 and 1 get a separator and i = 2 does not, so the text ends without trailing
            // blank lines.
            if ((tempDetaList.size() - 1) != i) {
                builder.append("\n\n\n", new RelativeSizeSpan(5 / 6f), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        contentView.setText(builder);
        return layout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.iknow) {
            // Without the flag, iknow only dismisses. With it, the click is logged and the task
            // reward dialog opens before dismissing.
            if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
                LYEventCommit.commitEvent(mContext, LYEventCommit.event_tixian, "点击_提升等级");
                LYGameTaskManager.getInstance().showTaskRewardDialog(mContext);
            }
            dismiss();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }

}
