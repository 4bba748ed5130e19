/*
 * Shows a centered tips dialog with a title, a message and two buttons whose text and style
 * callers set after it is created. A button click only records the clicked view and dismisses. The
 * matching callback runs afterwards from onDismissed, so it fires after the dialog has closed. Any
 * dismissal not caused by one of the two buttons calls neither callback.
 */
package com.jalbero.tasks.dialog;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.tasks.R;

import calmevex.util.StringUtils;

public class LYTipsDialog extends LYBaseDialog implements View.OnClickListener {

    public TextView tv_title, tv_message, btn_left, btn_right;
    public OnButtonClickListener onButtonClickListener;
    /**
     * The last clicked button; onDismissed reads it and then clears it.
     */
    public View view;

    /**
     * The listener may be null, in which case clicks only dismiss the dialog.
     */
    public LYTipsDialog(Context context, OnButtonClickListener onButtonClickListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1, false,R.color.translucent);
        this.onButtonClickListener = onButtonClickListener;
        // On Lollipop and later the window draws under a transparent status bar, and the root
        // layout, if found, stops fitting system windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
    }

    /**
     * Assigns the four views that every setter below writes to; until this has run those fields
     * are null.
     */
    @Override
    public View customPanel() {
        LayoutInflater mInflater = LayoutInflater.from(mContext); // 获取LayoutInflater对象
        LinearLayout dialogView = (LinearLayout) mInflater.inflate(R.layout.ly_dialog_tips, null);
        tv_title = dialogView.findViewById(R.id.tv_title);
        tv_message = dialogView.findViewById(R.id.tv_message);
        btn_left = dialogView.findViewById(R.id.btn_left);
        btn_right = dialogView.findViewById(R.id.btn_right);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        return dialogView;
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setMessage(SpannableString message) {
        tv_message.setText(message);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    public void setMessage(int stringId) {
        tv_message.setText(stringId);
    }

    public void setLeftButtonName(String name) {
        btn_left.setText(name);
    }

    /**
     * textColor is a color value, while backgroundDrawble is a drawable resource id.
     */
    public void setLeftButtonStyle(int textColor, int backgroundDrawble) {
        btn_left.setTextColor(textColor);
        btn_left.setBackgroundResource(backgroundDrawble);
    }

    public void setRightButtonName(String name) {
        btn_right.setText(name);
    }

    public void setRightButtonStyle(int textColor, int backgroundDrawble) {
        btn_right.setTextColor(textColor);
        btn_right.setBackgroundResource(backgroundDrawble);
    }

    public void setLeftButtonName(int resId) {
        btn_left.setText(resId);
    }

    public void setRightButtonName(int resId) {
        btn_right.setText(resId);
    }

    /**
     * Stores the view before dismissing so onDismissed can tell which button closed the dialog.
     */
    @Override
    public void onClick(View view) {
        this.view = view;
        dismiss();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (view != null) {
            // Only the two button ids map to callbacks; any other stored view does nothing.
            if (R.id.btn_left == view.getId()) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onLeftButtonClick();
                }
            } else if (R.id.btn_right == view.getId()) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onRightButtonClick();
                }
            }
        }
        // Reset so a later dismissal without a click does not repeat the last callback.
        view = null;

    }

    public interface OnButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }
}
