/*
 * Invite entry popup. open replaces any earlier instance. If showInviteView returns false, it
 * skips showing and goes straight to showNextPopup. Close chains to the next popup; enter opens
 * the invitation screen. Both close through super.dismiss, and onDismissed clears the static
 * reference. showNextPopup acts only for new users, routing to daily sign-in or the new-user
 * welfare screen depending on the creation-time task list.
 */
package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.utils.LYEventCommit;

import calmevex.util.StringUtils;

/**
 * 邀请入口
 */
public class InviteEntranceDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * Set by open before the dialog is shown; showNextPopup does nothing when it is false.
     */
    public boolean newUser;
    public static InviteEntranceDialog inviteEntranceDialog;

    public InviteEntranceDialog(Context context) {
        // Same centered, wrap-content, translucent-background setup as the other popups; the
        // window setup below needs API 21 for setStatusBarColor.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        // Every cancel path is off, so the dialog closes only through its close or enter views.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_invite_entrance, null);
        inflate.findViewById(R.id.close).setOnClickListener(this);
        inflate.findViewById(R.id.enter).setOnClickListener(this);
        return inflate;
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.close) {

            // The next popup is launched before this one is dismissed, so the chain continues when
            // the user declines the invite.
            showNextPopup();
            super.dismiss();
        } else if (v.getId() == R.id.enter) {
            // 用户点击邀请入口
            LYGameTaskManager.getInstance().showInvitation(mContext, 1, newUser);
            super.dismiss();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Clearing the static lets the next open build a fresh instance without dismissing a stale
        // one.
        inviteEntranceDialog = null;
    }

    public static void open(Context context, boolean newUser) {
        // Any earlier instance is dismissed, so at most one is kept in the static field.
        if (inviteEntranceDialog != null) {
            inviteEntranceDialog.dismiss();
        }
        inviteEntranceDialog = new InviteEntranceDialog(context);
        inviteEntranceDialog.newUser = newUser;
        // When the invite view is not to be shown, the new instance is never displayed and only
        // the follow-up popup logic runs.
        if (!LYGameTaskManager.getInstance().showInviteView()) {
            inviteEntranceDialog.showNextPopup();
        } else {
            inviteEntranceDialog.show();
        }
    }

    public final void showNextPopup() {
        if (newUser) {
            // With no creation-time tasks, a new user gets the daily sign dialog unless
            // signTaskGroup reports signStatus 1.
            if (LYGameTaskManager.getInstance().getCreateTimeTasks() == null || LYGameTaskManager.getInstance().getCreateTimeTasks().size() == 0) {

                if (LYGameTaskManager.getInstance().signTaskGroup == null || LYGameTaskManager.getInstance().signTaskGroup.signStatus != 1) {
                    LYGameTaskManager.getInstance().showDailySignDialog(mContext);
                }
            } else {
                // Records a show event for the new-user task page before opening the welfare
                // screen with the newUser flag.
                LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_NEW_USER_TASK);
                if (LYGameTaskManager.getInstance().getCreateTimeTasks() != null && LYGameTaskManager.getInstance().getCreateTimeTasks().size() > 0) {
                    LYGameTaskManager.getInstance().showNewWelfare(mContext, newUser);
                } else {
                    LYGameTaskManager.getInstance().showWithdraw(mContext, null);
                }
            }
        }
    }
}
