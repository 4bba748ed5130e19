package com.jalbero.base.web.request;

import android.os.Handler;
import android.os.Looper;

import com.jalbero.base.http.LYHttpUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.web.response.LYBaseResponse;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 接口请求的基类。
 * <p>
 * request(listener) 的流程：在工作线程里用 fillParams 填一个新的参数表，按 getMethod()
 * (1 = GET 查询串，2 = 表单 POST) 发到 getUrl()，再用 getResponseType() 的实例解析返回内容；
 * onPretreatment 在工作线程回调，onResponse / onError 回到主线程。listener 可以为 null。
 */
public abstract class LYBaseRequest<T extends LYBaseResponse> {

    /** GET，参数拼在查询串里 */
    public static final int METHOD_GET = 1;

    /** POST，参数作为 application/x-www-form-urlencoded 表单 */
    public static final int METHOD_POST = 2;

    /**
     * Daemon threads, so request threads never keep the process alive. The cached pool reuses idle
     * ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ly-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Created on first use under the class lock, then shared by all requests.
     */
    private static Handler mainHandler;

    protected String TAG = "LYBaseRequest";

    public LYBaseRequest() {
    }

    /**
     * 请求地址
     */
    public abstract String getUrl();

    /**
     * 请求方式：1 = GET，2 = POST 表单
     */
    public abstract int getMethod();

    /**
     * 签名用的密钥，由子类在 fillParams 中自己签名时使用
     */
    public abstract String getSignKey();

    /**
     * 返回内容的解析类，需要有无参构造
     */
    public abstract Class<T> getResponseType();

    /**
     * 填充请求参数。子类先放入自己的参数并签名，最后调用 super.fillParams(params)。
     */
    public void fillParams(HashMap<String, String> params) {
        LYLog.d(TAG, "params: " + params);
    }

    /**
     * 发起请求，可以在任意线程调用
     *
     * @param listener 回调，可以为 null
     */
    public void request(final RequestListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute(listener);
            }
        });
    }

    private void execute(final RequestListener listener) {
        final T response;
        try {
            // A fresh map on every call, so the same request object can be sent again without
            // stale parameters.
            HashMap<String, String> params = new HashMap<>();
            // Runs before getUrl and getMethod are read.
            fillParams(params);
            String url = getUrl();
            LYLog.d(TAG, "request: " + url);
            String body = LYHttpUtils.execute(url, getMethod(), params);
            LYLog.d(TAG, "response: " + body);
            // Any exception up to here goes to onError and nothing else is called. This includes a
            // missing no-arg constructor or a parse failure.
            response = getResponseType().newInstance();
            response.parseData(body);
        } catch (final Exception e) {
            LYLog.e(TAG, "request error: " + e);
            if (listener != null) {
                postMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e);
                    }
                });
            }
            return;
        }
        // Without a listener the request still runs; only the callbacks are skipped.
        if (listener == null) {
            return;
        }
        try {
            // Reached only after a successful parse. An exception here is logged and onResponse
            // still follows.
            listener.onPretreatment(response);
        } catch (Exception e) {
            LYLog.e(TAG, "onPretreatment error: " + e);
        }
        postMain(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(response);
            }
        });
    }

    /**
     * The handler is bound to the main looper, so callbacks run on the UI thread whatever thread
     * called request.
     */
    private static synchronized void postMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * 请求回调
     */
    public interface RequestListener {

        /**
         * 在工作线程中回调，先于 onResponse，无论请求是否成功都会调用
         */
        void onPretreatment(LYBaseResponse response);

        /**
         * 在主线程中回调
         */
        void onResponse(LYBaseResponse response);

        /**
         * 网络错误或解析失败时在主线程中回调
         */
        void onError(Exception e);
    }
}
