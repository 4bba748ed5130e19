/*
 * Fetches a network time in the background and stores it in the task manager. doInBackground reads
 * the Date header from up to three sites in turn, each passed through LYHttpUtils.rewriteUrl, and
 * falls back to the device clock when all yield 0. onFinish stores a positive result in
 * LYGameTaskManager.webTime and notifies the listener. onError keeps any existing webTime, fills
 * it from the device clock if unset, and still calls onSucceed.
 */
package calmevex.files;

import com.jalbero.base.http.LYHttpUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.impl.OnSucceedListener;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 同步网络时间的回调
 */
public final class TimeSyncListener implements LYRxJavaUtil.OnRxAndroidListener {
    public final OnSucceedListener listener;

    public TimeSyncListener(OnSucceedListener listener) {
        this.listener = listener;
    }

    @Override
    public Object doInBackground() {
        // 0 means no time yet. getDate also returns 0 when the Date header is missing, so that
        // case moves on to the next source too.
        long webTime = 0;
        // 方案一：和百度服务器同步
        try {
            URL url = new URL(LYHttpUtils.rewriteUrl("https://www.baidu.com"));
            URLConnection uc = url.openConnection();
            uc.connect();
            webTime = uc.getDate();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (webTime == 0) {
            // 方案二：和北京时间网站同步
            try {
                URL url = new URL(LYHttpUtils.rewriteUrl("http://www.bjtime.cn"));
                URLConnection uc = url.openConnection();
                uc.connect();
                webTime = uc.getDate();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (webTime == 0) {
            // 方案三：随机选一个站点同步
            try {
                // The third attempt tries just one randomly chosen site, not all three.
                String[] urls = {"https://www.sogou.com/", "https://www.so.com/", "https://www.pinduoduo.com/"};
                Random random = new Random();
                String urlStr = urls[random.nextInt(urls.length)];
                URL url = new URL(LYHttpUtils.rewriteUrl(urlStr));
                URLConnection uc = url.openConnection();
                uc.connect();
                webTime = uc.getDate();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (webTime == 0) {
            // After this step the returned value is non-zero, so onFinish normally stores it.
            webTime = System.currentTimeMillis();
        }
        return webTime;
    }

    @Override
    public void onFinish(Object o) {
        // The cast relies on doInBackground always returning a boxed long.
        Long result = (Long) o;
        if (result != null && result > 0) {
            LYLog.d("LYTimeUtils", "syncWebTime: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(result)));
            // 同步成功
            LYGameTaskManager.getInstance().webTime = result;
            if (listener != null) {
                listener.onSucceed();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        LYLog.e("LYTimeUtils", "syncWebTime:onError");
        if (LYGameTaskManager.getInstance().webTime == 0) {
            // Only an unset time is filled in, so an earlier synced value survives a failed sync.
            LYGameTaskManager.getInstance().webTime = System.currentTimeMillis();
        }
        if (listener != null) {
            // The listener is notified even on error, so callers continue whether or not the sync
            // worked.
            listener.onSucceed();
        }
    }
}
