/*
 * Copies an APK into a hidden download folder on external storage in the background. It then reads
 * the package name, install state and icon from the copy and saves them as an AdInfo row. The task
 * id is removed from RetainedAdDBUtils.pendingPackages whether the work ends in onFinish or in
 * onError.
 */
package calmevex.retainedad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.jalbero.base.utils.LYMd5;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.LYGameTaskManager;

import java.io.File;
import java.io.IOException;

import calmevex.files.FileCopier;
import calmevex.report.AdInfo;
import calmevex.report.TaskReporter;

public final class ApkCacheTask implements LYRxJavaUtil.OnRxAndroidListener {
    public final String path;
    public final String taskId;
    public final Context context;

    public ApkCacheTask(String path, String taskId, Context context) {
        this.path = path;
        this.taskId = taskId;
        this.context = context;
    }

    @Override
    public Object doInBackground() throws IOException {
        AdInfo adInfo = null;
        // A blank path or a missing file skips everything and yields null.
        if (!TextUtils.isEmpty(this.path) && new File(this.path).exists()) {
            String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.liyanmobi/download/";
            if (!new File(downloadDir).exists()) {
                new File(downloadDir).mkdirs();
            }
            // The copy is named by the MD5 of the source path, so the same source path always maps
            // to the same cache file.
            File file = new File(downloadDir, LYMd5.md5(this.path));
            FileCopier.copy(new File(this.path), file);
            adInfo = new AdInfo();
            // AdInfo fields are reused here: url holds the task id and packageName holds the
            // cached file's path.
            adInfo.url = this.taskId;
            adInfo.packageName = file.getAbsolutePath();
            // title receives the package name read from the cached APK, and the install check
            // below uses that name.
            adInfo.title = LYPackageUtils.getPackageName(this.context, adInfo.packageName);
            // totalBytes carries the task manager's webTime value.
            adInfo.totalBytes = LYGameTaskManager.getInstance().webTime;
            adInfo.installed = LYPackageUtils.isInstall(this.context, adInfo.title);
            adInfo.permissions = new AdInfo.PermissionFlags();
            adInfo.permissions.readStorage = true;
            Drawable apkIcon = LYPackageUtils.getApkIcon(this.context, adInfo.packageName);
            // The icon is optional; when it cannot be read, the row is saved without it.
            if (apkIcon != null) {
                adInfo.icon = TaskReporter.encodeIcon(apkIcon);
            }
            RetainedAdDBUtils.addAdInfo(this.context, adInfo);
        }
        return adInfo;
    }

    @Override
    public void onError(Throwable throwable) {
        // The entry is removed on failure as well as on success, so no task id stays pending once
        // this task ends.
        RetainedAdDBUtils.pendingPackages.remove(this.taskId);
    }

    @Override
    public void onFinish(Object result) {
        AdInfo adInfo = (AdInfo) result;
        // A null result from a missing source file still clears the pending entry.
        RetainedAdDBUtils.pendingPackages.remove(this.taskId);
    }
}
