/*
 * Presents a fixed, non-cancellable instructions dialog whose body is one styled text block.
 * customPanel wires the close icon and the acknowledge button to dismiss and sets the title. It
 * then turns three title and content pairs into a SpannableStringBuilder, giving each segment its
 * own relative size. Dismissal clears the static instance.
 */
package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calmevex.util.StringUtils;

public class ExclusiveInstructionsDialog extends LYBaseDialog {

    public ExclusiveInstructionsDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1,
                false, R.color.translucent);

        // setStatusBarColor exists only from API 21, hence the gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View view = findViewById(R.id.root_layout);
            if (view != null) {
                view.setFitsSystemWindows(false);
            }
        }
        // Back presses and outside taps are turned off, so only the two buttons wired in
        // customPanel close the dialog.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public TextView titleText, contentText;

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_exculsive_instructions, null);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentText = view.findViewById(R.id.content_text);
        titleText = view.findViewById(R.id.title);
        // Each map holds exactly a title key and a content key, and the loop below reads them back
        // in list order.
        List<Map<String, String>> data = new ArrayList<>();
        titleText.setText("专享提现说明");
        Map<String, String> step1 = new HashMap<>();
        step1.put("title","专享提现资格");
        step1.put("content","例如您绑定的支付宝账号为白名单内专享任务账号，即可符合专享提现资格；");
        data.add(step1);
        Map<String, String> step2 = new HashMap<>();
        step2.put("title","符合资格的用户会自动弹出提示，数据0-24时更新；");
        step2.put("content","专享提现资格数据0时-24时更新一次，金币是共用的哦~");
        data.add(step2);
        Map<String, String> step4 = new HashMap<>();
        step4.put("title","如有问题，请联系我们！");
        // Empty content appends nothing, so the last entry ends with its title and the blank lines
        // after it.
        step4.put("content","");
        data.add(step4);
        // Each entry is a larger title followed by its content, separated by smaller blank lines
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // append(text, span, flags) covers only the newly appended characters, so each segment
        // keeps its own size.
        for (int i = 0; i < data.size(); i++) {
            stringBuilder.append(data.get(i).get("title"), new RelativeSizeSpan(1.4f), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Sizes are relative to the TextView's text size: titles at 1.4, content at 1.2, and
            // the blank lines between them at the smaller factors.
            stringBuilder.append("\n\n", new RelativeSizeSpan(0.71428573f), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            stringBuilder.append(data.get(i).get("content"), new RelativeSizeSpan(1.2f), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The separator is skipped after the final entry. With three entries it is added after
            // indexes 0 and 1 only, leaving no trailing blank lines.
            if (data.size() - 1 != i)
                stringBuilder.append("\n\n\n", new RelativeSizeSpan(0.8333333f), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        contentText.setText(stringBuilder);
        return view;
    }

    public static ExclusiveInstructionsDialog instance;

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Clearing the static handle keeps the dismissed dialog from staying reachable through it.
        instance = null;
    }
}
