/*
 * Handles a tap on one install-and-activate task row, sharing all state through fields on
 * holder.dialog. If the package is already installed, it is launched, through its wake-up URL when
 * one exists, and the reward is then either claimed after a delay or left for later by recording
 * the launch time. If it is not installed, its APK is copied off the main thread into external
 * storage and handed to the installer. Both branches show a modal progress dialog, and only the
 * copy branch dismisses it, from both of its callbacks.
 */
package calmevex.dialog;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYCpdActiveInfo;
import calmevex.files.FileCopier;
import calmevex.report.TaskReporter;

import java.io.File;
import java.io.IOException;

public class ActiveTaskClickListener implements View.OnClickListener {
    public final CpdActiveDialog.ActiveTaskAdapter holder;
    public final LYCpdActiveInfo info;

    public ActiveTaskClickListener(CpdActiveDialog.ActiveTaskAdapter holder, LYCpdActiveInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // Completed tasks ignore taps, so a finished row can never be launched or installed again.
        if (info.isDone) {
            return;
        }
        // Stored on the dialog, not only captured, because the delayed claim below reads whatever
        // pendingInfo holds when it fires and then clears it.
        holder.dialog.pendingInfo = info;
        if (LYPackageUtils.isInstall(holder.dialog.mContext, info.package_name)) {
            holder.dialog.progressDialog = new ProgressDialog(holder.dialog.mContext);
            holder.dialog.progressDialog.setCancelable(false);
            holder.dialog.progressDialog.setMessage("加载中");
            holder.dialog.progressDialog.show();
            if (info.wakeupAdInfo != null) {
                TaskReporter.openUrl(holder.dialog.mContext, info.wakeupAdInfo.url);
            } else {
                LYPackageUtils.openApp(holder.dialog.mContext, info.package_name);
            }
            // While the task manager reports resumed, only the launch time is kept for later.
            // Otherwise the reward is claimed after 5000 ms on a Handler bound to the calling
            // thread's looper, here the UI thread that delivered onClick.
            if (LYGameTaskManager.getInstance().isResumed()) {
                holder.dialog.openTimeMillis = System.currentTimeMillis();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.dialog.claimActiveReward(holder.dialog.pendingInfo);
                        holder.dialog.pendingInfo = null;
                    }
                }, 5000);
            }
        } else {
            holder.dialog.progressDialog = new ProgressDialog(holder.dialog.mContext);
            holder.dialog.progressDialog.setCancelable(false);
            holder.dialog.progressDialog.setMessage("加载中");
            holder.dialog.progressDialog.show();
            LYRxJavaUtil.run(new LYRxJavaUtil.OnRxAndroidListener() {
                @Override
                public Object doInBackground() throws IOException {
                    // The copy goes to a hidden download folder under external storage and is
                    // named by the current millisecond plus .apk, so each tap writes a separate
                    // file. An IOException from the copy ends in onError, which only closes the
                    // progress dialog.
                    final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.liyanmobi/download/";
                    if (!new File(path).exists()) {
                        new File(path).mkdirs();
                    }
                    File file = new File(path, System.currentTimeMillis() + ".apk");
                    FileCopier.copy(new File(info.path),file);
                    return file.getAbsolutePath();
                }

                @Override
                public void onFinish(Object o) {
                    String file = (String) o;
                    LYPackageUtils.installApp(holder.dialog.mContext, file);
                    holder.dialog.progressDialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    holder.dialog.progressDialog.dismiss();
                }
            });
        }
    }
}
