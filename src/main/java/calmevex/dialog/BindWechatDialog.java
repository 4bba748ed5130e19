/*
 * Shows a modal prompt to bind a WeChat account. The static show() closes any dialog it opened
 * earlier before opening a new one. The close button only dismisses the dialog. The bind button
 * dismisses it, shows a "登录中" progress dialog and starts LYUserCacheUtils.wechatAuthLogin. On
 * success it hides the progress dialog, toasts, and broadcasts "UPDATE_USER_UI"; on error it
 * toasts the server message or a generic failure text.
 */
package calmevex.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import calmevex.util.StringUtils;

public class BindWechatDialog extends LYBaseDialog implements View.OnClickListener {

    /**
     * Holds the dialog created by the last show(Context) call, so the next call can close it
     * first; dismiss() in this class does not reset it.
     */
    public static BindWechatDialog instance;

    /**
     * Created anew on each bind click and shared with the login callback; the error path dismisses
     * it and then sets it to null.
     */
    public ProgressDialog progressDialog;

    public BindWechatDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // setStatusBarColor exists only from API 21. The flags let the dialog draw under a
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            // The root view may be absent from the panel, so it is null-checked. Turning
            // fitsSystemWindows off stops the status bar inset from padding the content.
            View vRoot = findViewById(R.id.root_layout);
            if (vRoot != null) {
                vRoot.setFitsSystemWindows(false);
            }
        }
        // Together these three calls mean neither an outside touch nor the back key closes the
        // dialog, so only its buttons can.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public static void show(Context context) {
        // Closes the previous dialog before replacing the reference, so two copies are never on
        // screen together.
        if (instance != null) {
            instance.superDismiss();
        }
        instance = new BindWechatDialog(context);
        instance.show();
    }

    @Override
    public View customPanel() {
        View targetView = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_binding_wechat, null);

        targetView.findViewById(R.id.binding_layout_close).setOnClickListener(this);
        targetView.findViewById(R.id.binding_wechat).setOnClickListener(this);

        return targetView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.binding_layout_close) {
            super.dismiss();
        } else if (v.getId() == R.id.binding_wechat) {
            // The prompt closes first; the progress dialog is built on mContext, not on this
            // dialog's window.
            super.dismiss();

            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("登录中");
            progressDialog.show();

            LYUserCacheUtils lyUserCacheUtils = new LYUserCacheUtils(mContext);
            lyUserCacheUtils.wechatAuthLogin(new OnSucceedListener() {
                @Override
                public void onSucceed() {
                    progressDialog.dismiss();
                    LYToastUtils.show(mContext, "绑定成功");
                    StringUtils.sendBroadcast("UPDATE_USER_UI", mContext);
                }

                @Override
                public void onError(String s) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // A null or empty message falls back to the generic failure text.
                    if (!TextUtils.isEmpty(s)) {
                        LYToastUtils.show(mContext, s);
                    } else {
                        LYToastUtils.show(mContext, "绑定失败");
                    }
                }
            });
        }
    }

    /**
     * Calls the base dismiss directly, so the static show() can close another instance of this
     * class.
     */
    private void superDismiss() {
        super.dismiss();
    }
}
