/*
 * Reacts to app download events on behalf of the task manager, using its application context. A
 * finished download starts an ApkCacheTask at most once per package name while that name is in the
 * shared pendingPackages set. An install event updates the stored record for that package.
 */
package calmevex.listener3;

import android.content.Context;

import com.jalbero.ads.impl.LYTTAppDownloadListener;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.LYGameTaskManager;

import calmevex.retainedad.ApkCacheTask;
import calmevex.retainedad.RetainedAdDBUtils;

public class DownloadListenerAdapter implements LYTTAppDownloadListener {

    public final LYGameTaskManager taskManager;

    public DownloadListenerAdapter(LYGameTaskManager manager) {
        taskManager = manager;
    }

    @Override
    public void onDownloadFinished(String url, String packageName) {
        LYLog.d("LYGameTaskManager", "onDownloadFinished: " + packageName + "_" + url);
        final Context context = taskManager.appContext;
        // The shared pendingPackages set filters repeats: a second finish for a package already in
        // the set is logged above but starts no task.
        if (!RetainedAdDBUtils.pendingPackages.contains(packageName)) {
            RetainedAdDBUtils.pendingPackages.add(packageName);
            LYLog.d("RetainedAdDBUtils", "parseApk: " + packageName + "_" + url);
            // The url, package name and context are handed to ApkCacheTask, which LYRxJavaUtil.run
            // executes instead of running it inline here.
            LYRxJavaUtil.run(new ApkCacheTask(url, packageName, context));
        }
    }

    @Override
    public void onInstalled(String url, String packageName) {
        LYLog.d("LYGameTaskManager", "onInstalled: " + packageName + "_" + url);
        // Installs are not filtered by pendingPackages; each event updates the record.
        RetainedAdDBUtils.updateApp(taskManager.appContext, packageName);
    }
}
