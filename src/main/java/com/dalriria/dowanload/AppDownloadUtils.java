package com.dalriria.dowanload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalriria.utils.LogUtils;
import com.jalbero.base.http.LYHttpUtils;
import com.jalbero.base.utils.LYPackageUtils;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import belnoro.util.Md5Util;

/**
 * 珊瑚下载类广告的 apk 下载
 * Downloads the ad's apk into .liyanmobi/apk/ on external storage, then opens the installer. The
 * listener hears every step on the main thread.
 */
public class AppDownloadUtils {
    public static String TAG = "AppDownloadUtils";

    /**
     * Urls being downloaded right now; an url leaves the list when its download ends either way.
     */
    public static final List<String> downloadUrls = new CopyOnWriteArrayList<>();

    public Context mContext;
    public AdMetaInfo adMetaInfo;
    public AdDisplayModel adDisplayModel;
    public DownloadListener downloadListener;
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public AppDownloadUtils(Context context) {
        // The application context is kept when there is one, since the worker thread and handler
        // may outlive the caller's screen.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * apk 保存位置，文件名取下载地址的 md5
     */
    public static File getApkFile(String url) {
        // This only names the directory; download creates it.
        File dir = new File(Environment.getExternalStorageDirectory(), ".liyanmobi/apk/");
        // The same url always maps to the same file, so a finished apk is found again on the next
        // click.
        return new File(dir, Md5Util.md5(url) + ".apk");
    }

    /**
     * True when the apk of this url has been fully downloaded; a partial download keeps a
     * ".tmp" name until it completes.
     */
    public static boolean isDownloaded(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File file = getApkFile(url);
        // A zero-length file counts as not downloaded and is fetched again.
        return file.exists() && file.length() > 0;
    }

    public void setAdMetaInfo(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
        this.adMetaInfo = adMetaInfo;
        this.adDisplayModel = adDisplayModel;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * 开始下载，已下载过的直接安装
     */
    public void startDownloadApp() {
        // Requires setAdMetaInfo to have been called first with a non-null adDisplayModel.
        final String url = adDisplayModel.appDownloadUrl;
        if (TextUtils.isEmpty(url)) {
            LogUtils.d(TAG, "下载地址为空");
            onFail();
            return;
        }
        final File apkFile = getApkFile(url);
        // A finished apk skips the start and progress callbacks and goes straight to install.
        if (isDownloaded(url)) {
            LogUtils.d(TAG, "已下载: " + apkFile.getAbsolutePath());
            install(apkFile.getAbsolutePath());
            return;
        }
        // A second click while this url is in flight does nothing, and no callback fires for it.
        if (downloadUrls.contains(url)) {
            return;
        }
        downloadUrls.add(url);
        // Start is posted before the thread starts, so on the main thread it is heard before any
        // progress.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onDownloadStart(adMetaInfo, adDisplayModel);
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = download(url, apkFile);
                // Removed before the result is posted, so the url is free again by the time the
                // listener hears the outcome.
                downloadUrls.remove(url);
                if (ok) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) {
                                downloadListener.onDownloaded(adMetaInfo, adDisplayModel, apkFile.getAbsolutePath());
                            }
                            // Install runs on the main thread, right after onDownloaded.
                            install(apkFile.getAbsolutePath());
                        }
                    });
                } else {
                    onFail();
                }
            }
        }).start();
    }

    /**
     * Always posts to the main thread, so it may be called from the worker thread or the main
     * thread alike.
     */
    public final void onFail() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onDownloadFail(adMetaInfo, adDisplayModel);
                }
            }
        });
    }

    /**
     * Runs on the worker thread. Progress is posted only when the percentage changes.
     */
    public final boolean download(String url, File apkFile) {
        // A failed mkdirs shows up as an IOException when the temp file is opened.
        File dir = apkFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Bytes go to a .tmp sibling, and the apk name appears only after the rename, so
        // isDownloaded never sees a partial file.
        File tmpFile = new File(apkFile.getAbsolutePath() + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(LYHttpUtils.rewriteUrl(url)).openConnection();
            // 10 s to connect and 20 s without data between reads; either timeout ends in the
            // IOException branch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.connect();
            // Only 200 counts; any other code fails before the temp file is created.
            if (connection.getResponseCode() != 200) {
                LogUtils.d(TAG, "下载失败: " + connection.getResponseCode());
                return false;
            }
            // This is -1 when the server sends no length, and then no progress is posted at all.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[8192];
            long current = 0;
            int lastProgress = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                if (total > 0) {
                    // Worked: 3,000,000 of 12,000,000 bytes gives 25. Long math keeps current *
                    // 100 from overflowing on files over about 21 MB.
                    final int progress = (int) (current * 100 / total);
                    // About one post per percent, rather than one per 8 KB read.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadListener != null) {
                                    downloadListener.onDownloadProgress(adMetaInfo, adDisplayModel, progress);
                                }
                            }
                        });
                    }
                }
            }
            out.flush();
            // Closed before the rename; out is nulled so finally does not close it again.
            out.close();
            out = null;
            // A failed rename reports failure and leaves the .tmp file in place.
            return tmpFile.renameTo(apkFile);
        } catch (IOException e) {
            LogUtils.d(TAG, "下载失败: " + e.getMessage());
            // Drops the partial bytes of a failed transfer.
            tmpFile.delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Saves the apk path under "<packageName>_filePath" (the install receiver deletes the apk with
     * it) and opens the system installer.
     */
    public final void install(String apkPath) {
        // Without a package name the path is not stored, and install still goes ahead.
        if (!TextUtils.isEmpty(adDisplayModel.packageName)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            sharedPreferences.edit().putString(adDisplayModel.packageName + "_filePath", apkPath).apply();
        }
        if (downloadListener != null) {
            // Called directly, not posted. After a finished download this is the main thread; from
            // startDownloadApp it is whatever thread called that.
            downloadListener.onInstallStart(adMetaInfo, adDisplayModel);
        }
        LYPackageUtils.installApp(mContext, apkPath);
    }

    /**
     * 下载安装过程回调
     */
    public interface DownloadListener {
        void onDownloadStart(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel);

        /**
         * progress is a whole percentage, sent only when the server gave a content length.
         */
        void onDownloadProgress(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, int progress);

        /**
         * apkPath is the final apk, already renamed from .tmp; install follows right after.
         */
        void onDownloaded(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, String apkPath);

        void onDownloadFail(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel);

        void onInstallStart(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel);
    }
}
