/*
 * Downloads a splash image to a local file, either on the caller's thread or on a background
 * HandlerThread, and reports a result code through a callback. getInstance lazily builds one
 * shared instance. Its constructor creates the worker Handler and an HttpDownloader only when the
 * SDK reports download support; otherwise both fields stay null. Both download methods check that
 * flag first and answer -999 without touching those fields. The async method posts the synchronous
 * one to the shared handler, so posted downloads run one after another and all write to the same
 * downloader's savePath and fileName.
 */
package belnoro.ad2;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.ep.commonbase.api.Log;
import com.tencent.qqpim.discovery.DiscoverySdk;

import java.io.File;

import belnoro.text.StringHelper;

public class FileDownloader {

    /**
     * Shared singleton, assigned only by getInstance.
     */
    public static FileDownloader instance;
    /**
     * Static, so each constructor run replaces it; it is bound to the worker thread's looper.
     */
    public static Handler handler;
    public HttpDownloader downloader;

    public FileDownloader() {
        // Returning here leaves handler and downloader null, which is why both download methods
        // repeat this check before using them.
        if (!DiscoverySdk.isDownLoadSupport()) {
            return;
        }
        HandlerThread thread = new HandlerThread(FileDownloader.class.getName());
        thread.start();
        handler = new Handler(thread.getLooper());
        downloader = new HttpDownloader(DiscoverySdk.getInstance().getApplicationContext());
    }


    public void downloadSplashImage(final String savePath, final String fileName, final String imgUrl,
                                    final String imgSign, final boolean isForceDeleteExits, final DownloadCallback callback) {

        if (!DiscoverySdk.isDownLoadSupport()) {
            if (callback != null) {
                callback.onResult(-999);
            }
            return;
        }

        try {
            // 如果已存在, 不做下载
            File file = new File(savePath + File.separator + (TextUtils.isEmpty(fileName) ? imgSign : fileName));
            // An existing file ends the call without invoking the callback, even when
            // isForceDeleteExits is true. For example, savePath "/cache", an empty fileName and
            // imgSign "abc" check "/cache/abc".
            if (file.exists()) {
                return;
            }

            // These values are written onto the shared downloader just before download; if both
            // fileName and imgSign are empty, fileName keeps the value from the previous call.
            downloader.savePath = savePath;
            if (!TextUtils.isEmpty(fileName)) {
                downloader.fileName = fileName;
            } else if (!TextUtils.isEmpty(imgSign)) {
                downloader.fileName = imgSign;
            }
            HttpDownloader.FileChecker checker = null;
            // imgSign doubles as the expected MD5. The checker accepts the file only when its
            // digest equals imgSign, ignoring case, and an empty digest fails. With no imgSign,
            // null is passed and no check is made.
            if (!TextUtils.isEmpty(imgSign)) {
                checker = new HttpDownloader.FileChecker() {
                    @Override
                    public boolean check(String filePath) {
                        String md5Str = FileMd5Utils.computeMd5(new File(filePath));
                        return !TextUtils.isEmpty(md5Str) && md5Str.equalsIgnoreCase(imgSign);
                    }
                };
            }

            // The downloader's code is passed straight to the callback. A Throwable from here or
            // from the callback is only logged, so the callback hears nothing on failure.
            int code = downloader.download(imgSign, imgUrl, isForceDeleteExits, checker);
            if (callback != null) {
                callback.onResult(code);
            }
        } catch (Throwable e) {
            Log.e("FileDownloaderImpl", StringHelper.newBuilder("[downloadSplashImage]").append(e.getMessage()).toString());
        }
    }


    /**
     * In the unsupported case the -999 answer comes synchronously on the caller's thread;
     * otherwise the callback later runs on the worker thread.
     */
    public void downloadSplashImageAsync(final String savePath, final String fileName, final String imgUrl,
                                         final String imgSign, final boolean isForceDeleteExits, final DownloadCallback callback) {
        if (!DiscoverySdk.isDownLoadSupport()) {
            if (callback != null) {
                callback.onResult(-999);
            }
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                downloadSplashImage(savePath, fileName, imgUrl, imgSign, isForceDeleteExits, callback);
            }
        };
        handler.post(runnable);
    }

    public interface DownloadCallback {
        void onResult(int result);
    }

    /**
     * The first call builds the instance and, when supported, its worker thread; later calls
     * return that same object.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }//getInstance end
}
