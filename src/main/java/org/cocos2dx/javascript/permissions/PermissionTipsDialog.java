/*
 * Shows a notice dialog about the user agreement and privacy policy. The two bracketed titles are
 * colored, clickable spans that open the matching pages through LYGameTaskManager. The constructor
 * lets the window draw behind a transparent status bar and turns off back-press and outside-touch
 * cancelling, so the user has to press one of the two buttons. A button click only records the
 * clicked view and dismisses the dialog. onDismissed then reads that view and calls onOkClick or
 * onCancelClick, so the listener runs only after the dialog has closed.
 */
package org.cocos2dx.javascript.permissions;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.utils.LYTextColorUtils;
import com.yshp.hyswz.R;

public class PermissionTipsDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * Holds the clicked button from onClick until onDismissed reads it and clears it.
     */
    private View view;
    private TextView tv_content;
    /**
     * onDismissed calls this without a null check, so it must not be null.
     */
    private final OnButtonClickListener onButtonClickListener;
    public interface OnButtonClickListener {
        void onOkClick();
        void onCancelClick();
    }

    public PermissionTipsDialog(Context context, OnButtonClickListener onButtonClickListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, -2, -2, 1, false, R.color.translucent);
        this.onButtonClickListener = onButtonClickListener;
        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
            // needed for setStatusBarColor to take effect; the layout flags let the content extend
            // under the status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // 设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            // findViewById can return null here, so the fits-system-windows change is applied only
            // when the view exists.
            final View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        // With these three settings, back presses and outside touches do not cancel the dialog, so
        // view is set only by a button.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_permission_tips, null);
        //用户协议、隐私权限链接
        LYGameTaskManager.protocolUrl = "http://policy.example/user.html";
        LYGameTaskManager.privacyUrl = "http://policy.example/private.html";
        tv_content = rootView.findViewById(R.id.tv_content);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        String str = new StringBuffer()
                .append("亲爱的用户，感谢你使用本软件。")
                .append("\n")
                .append("我们依据最新的监管要求制定了《用户协议》与《隐私政策》，请您仔细阅读：")
                .append("\n")
                .append("1. 为向您提供软件的账户功能，我们会收集和使用必要的设备IMEI等信息；")
                .append("\n")
                .append("2. 基于您的授权，我们可能会获取那你的位置等信息，您有权拒绝或取消授权；")
                .append("\n")
                .append("3. 我们会采用先进的加密方式保护您的信息安全，并承诺绝不滥用；")
                .append("\n")
                .append("4. 未经您授权，我们不会向第三方提供您的信息；")
                .append("\n")
                .append("5. 您可点击上方的用户协议和隐私政策查看完整版；")
                .toString();
        // Each title is six characters including its brackets, so end = start + 6. indexOf finds
        // the first occurrence, and the title must be in str or start becomes -1.
        int start = str.indexOf("《用户协议》");
        int end = start + 6;
        int color = mContext.getResources().getColor(R.color.yellow);
        SpannableString spannableString = LYTextColorUtils.setSpan(mContext, new SpannableString(str),
                true, color, start, end, 14, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转至用户协议界面
                        LYGameTaskManager.showProtocol(mContext);
                    }
                });

        start = str.indexOf("《隐私政策》");
        end = start + 6;
        // The second span is applied to the already spanned result, so the agreement span stays
        // next to the privacy span.
        spannableString = LYTextColorUtils.setSpan(mContext, spannableString,
                true, color, start, end, 14, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转至隐私条款界面
                        LYGameTaskManager.showPrivacy(mContext);
                    }
                });

        tv_content.setText(spannableString);
        // Without LinkMovementMethod, taps on the clickable spans would not reach their handlers.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The listener call is deferred to onDismissed so it fires only after dismissal has
        // finished.
        view = v;
        dismiss();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (view != null) {
            if (R.id.btn_ok == view.getId()) {
                onButtonClickListener.onOkClick();
            } else if (R.id.btn_cancel == view.getId()) {
                onButtonClickListener.onCancelClick();
            }
        }
        // Cleared so that a later dismiss not caused by a button does not replay the previous
        // choice.
        view = null;
    }
}
