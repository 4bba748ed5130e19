/*
 * Shows an update prompt that cannot be dismissed by the user except through its cancel button.
 * customPanel builds the view and wires both buttons to onClick. Tapping update asks for storage
 * write permission when it is missing. Otherwise it starts a Downloader for the manager's download
 * URL and disables the button.
 */
package calmevex.download;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.util.StringUtils;

public class UpdateTipsDialog extends LYBaseDialog implements View.OnClickListener {
    public TextView cancelButton;
    public TextView contentView;
    /**
     * Must be a DialogCallback, because onClick casts it to reach the update manager.
     */
    public UpdateListener listener;
    public TextView updateButton;

    public interface UpdateListener {
    }

    public UpdateTipsDialog(Context context, UpdateListener listener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, 17, -2, -2, 1, false, R.color.translucent);
        this.listener = listener;
        // Outside-touch dismissal is turned off here, and again after the window setup below.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        // setStatusBarColor needs API 21, so the whole status-bar block is gated on it.
        if (Build.VERSION.SDK_INT >= 21) {
            // Let the dialog draw behind a transparent status bar
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.mContext.getResources().getColor(R.color.transparent));
            // findViewById can return null, so fitsSystemWindows is only cleared when the root
            // view is found.
            View findViewById = findViewById(R.id.root_layout);
            if (findViewById != null) {
                findViewById.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        // This also blocks the back key, so only the cancel button closes the dialog.
        setCancelable(false);
    }

    /**
     * updateButton is assigned only in customPanel, so that method must have run first.
     */
    public void setUpdateText(String defaultAsset) {
        this.updateButton.setText(defaultAsset);
    }

    @Override
    public View customPanel() {
        View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.ly_dialog_app_update_tips, null);
        this.contentView = inflate.findViewById(R.id.tv_content);
        this.cancelButton = inflate.findViewById(R.id.btn_cancel);
        this.updateButton = inflate.findViewById(R.id.btn_update);
        // Both buttons route to onClick, which tells them apart by view id.
        this.cancelButton.setOnClickListener(this);
        this.updateButton.setOnClickListener(this);
        return inflate;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update) {
            if (this.listener != null) {
                // Any listener other than a DialogCallback would throw ClassCastException here.
                DialogCallback callback = (DialogCallback) this.listener;
                // checkSelfPermission returns 0 when the permission is granted, so any other value
                // means write permission is missing.
                if (ActivityCompat.checkSelfPermission(callback.holder.manager.context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    LYToastUtils.show(callback.holder.manager.context, "写入存储卡权限未授予，无法下载");
                    // The manager's context must be an Activity for this cast. The download is not
                    // started on this path.
                    ActivityCompat.requestPermissions((Activity) callback.holder.manager.context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                } else {
                    Downloader downloader = new Downloader(callback.holder.manager.context);
                    downloader.callback = new DownloadCallback(callback);
                    // The button is disabled before starting, so repeated taps cannot launch a
                    // second download.
                    callback.holder.manager.tipsDialog.setUpdateEnabled(false);
                    downloader.url = callback.holder.manager.downloadUrl;
                    downloader.start2();
                }
            }
        } else if (v.getId() == R.id.btn_cancel) {
            // Cancel only closes the prompt and leaves the manager unchanged.
            dismiss();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
    }

    /**
     * This has the same precondition as setUpdateText: customPanel must already have assigned
     * updateButton.
     */
    public void setUpdateEnabled(boolean enabled) {
        this.updateButton.setEnabled(enabled);
    }
}
