package com.jalbero.tasks.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Base of the SDK's dialogs. The window covers the whole screen and is painted with the colour
 * given to the constructor; the panel built by customPanel() sits in it with the given gravity and
 * size. customPanel() runs inside this constructor, so a subclass's views are already set when its
 * own constructor body runs.
 */
public abstract class LYBaseDialog extends Dialog {
    public Context mContext;
    /**
     * Whether a tap on the coloured backdrop around the panel closes the dialog.
     */
    public boolean mCancelableOutside = true;
    public FrameLayout mRootLayout;
    public View mPanel;
    /**
     * Whether onShow() has run without an onDismissed() after it, so each hook runs once per
     * showing.
     */
    public boolean mShown;

    /**
     * @param theme     window theme
     * @param gravity   where the panel sits on the screen
     * @param width     panel width (px or a ViewGroup.LayoutParams constant)
     * @param height    panel height (px or a ViewGroup.LayoutParams constant)
     * @param animStyle -1 for no window animation, otherwise the platform dialog animation
     * @param fullScreen hides the status bar while the dialog is shown
     * @param bgColor   colour resource of the backdrop
     */
    public LYBaseDialog(Context context, int theme, int gravity, int width, int height, int animStyle,
                        boolean fullScreen, int bgColor) {
        super(context, theme);
        mContext = context;

        Window window = getWindow();
        if (window != null) {
            // The window is transparent so that only mRootLayout's colour shows as the backdrop.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(animStyle == -1 ? 0 : android.R.style.Animation_Dialog);
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        mRootLayout = new FrameLayout(context);
        mRootLayout.setBackgroundColor(context.getResources().getColor(bgColor));
        // Only taps on the backdrop reach here. The back key ignores mCancelableOutside and
        // follows setCancelable.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelableOutside) {
                    cancel();
                }
            }
        });

        // Runs before the subclass's field initializers. Fields it reads are still at their
        // defaults, and any it assigns that have an initializer are reset afterwards.
        mPanel = customPanel();
        if (mPanel != null) {
            // Taps on the panel itself never reach the backdrop.
            mPanel.setClickable(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
            mRootLayout.addView(mPanel, params);
        }
        // The root fills the window set to MATCH_PARENT above, so the backdrop covers the whole
        // screen.
        setContentView(mRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The listeners only catch what show() and dismiss() below did not already report, e.g.
        // a dismissal posted from another thread.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (isShowing()) {
                    notifyShown();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isShowing()) {
                    notifyDismissed();
                }
            }
        });
    }

    /**
     * onShow() runs inside show(), so it has run when show() returns.
     */
    @Override
    public void show() {
        // Checked before and after, so show() on a dialog already visible, or on one that fails to
        // appear, reports nothing.
        boolean wasShowing = isShowing();
        super.show();
        if (!wasShowing && isShowing()) {
            notifyShown();
        }
    }

    /**
     * onDismissed() runs inside dismiss() (cancel() ends here too), so a caller that dismisses the
     * dialog and then replaces a static reference to it sees the hook's work done first.
     */
    @Override
    public void dismiss() {
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && !isShowing()) {
            notifyDismissed();
        }
    }

    public final void notifyShown() {
        // mShown lets the hook run once, whether show() or the listener reports first.
        if (!mShown) {
            mShown = true;
            onShow();
        }
    }

    public final void notifyDismissed() {
        if (mShown) {
            mShown = false;
            onDismissed();
        }
    }

    /**
     * Builds the dialog's panel; called once from the constructor.
     */
    public abstract View customPanel();

    /**
     * Called each time the dialog has been shown.
     */
    public void onShow() {
    }

    /**
     * Called each time the dialog has gone, whatever closed it.
     */
    public void onDismissed() {
    }

    /**
     * Affects backdrop taps only.
     */
    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        mCancelableOutside = cancelable;
    }
}
