/*
 * Asks the user to confirm cancelling the account. The confirm button clears the user info through
 * LYGameTaskManager, closes the dialog and then tells listener. The close and cancel buttons only
 * close the dialog. The static instance is cleared in onDismissed, so it is reset however the
 * dialog closes.
 */
package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;

import calmevex.util.StringUtils;

public class UnsubscribeDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * Only ever set to null here, in onDismissed.
     */
    public static UnsubscribeDialog instance;
    /**
     * Optional; it is called only after a confirmed cancellation.
     */
    public UnsubscribeListener listener;

    public UnsubscribeDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);

        // setStatusBarColor needs API 21, and the same flags let the dialog draw under a
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View vRoot = findViewById(R.id.root_layout);
            if (vRoot != null) {
                vRoot.setFitsSystemWindows(false);
            }
        }
        // Outside touches and the back key cannot close the dialog, so the user must pick one of
        // the three buttons.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View targetView = LayoutInflater.from(mContext).inflate(R.layout.ly_game_unsubscribe, null);
        targetView.findViewById(R.id.close).setOnClickListener(this);
        targetView.findViewById(R.id.click).setOnClickListener(this);
        targetView.findViewById(R.id.cancel).setOnClickListener(this);
        return targetView;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id do nothing.
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.click) {
            // The user info is cleared before the dialog closes and before the listener runs, so
            // onUnsubscribed already sees the cleared state.
            LYGameTaskManager.getInstance().cleanUserInfo();
            dismiss();
            if (listener != null) {
                listener.onUnsubscribed();
            }
        } else if (v.getId() == R.id.cancel) {
            dismiss();
        }
    }

    /**
     * Hooked on onDismissed rather than dismiss, so instance is cleared after the base dismiss
     * work is done.
     */
    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }

    public interface UnsubscribeListener {
        // called after the user info was cleared, so the settings screen can exit
        void onUnsubscribed();
    }
}
