package com.jalbero.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 简单的图片加载：网络图片在工作线程中下载解码，再回到主线程设置到 ImageView；
 * 本地资源直接设置。可选圆角。
 * <pre>
 * LYImageLoader.with(context).load(url).setRoundedCorners(px).into(imageView);
 * </pre>
 */
public class LYImageLoader {

    private static final String TAG = "LYImageLoader";

    /**
     * Three daemon threads are shared by every loader, so at most three downloads run at once and
     * none keeps the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ly-image");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Results are posted here because ImageView may only be touched on the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Context context;

    private String url;

    private int resId;

    private int roundedCorners;

    private LYImageLoader(Context context) {
        this.context = context;
    }

    public static LYImageLoader with(Context context) {
        return new LYImageLoader(context);
    }

    public LYImageLoader load(String url) {
        this.url = url;
        // The two load methods reset each other, so the last call wins.
        this.resId = 0;
        return this;
    }

    public LYImageLoader load(int resId) {
        this.resId = resId;
        this.url = null;
        return this;
    }

    /**
     * 只显示动图的第一帧
     */
    public LYImageLoader loadGif(int resId) {
        return load(resId);
    }

    public LYImageLoader setRoundedCorners(int radius) {
        this.roundedCorners = radius;
        return this;
    }

    public void into(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (resId != 0) {
            // Clearing the tag makes any pending download for this view drop its result instead of
            // overwriting this image.
            imageView.setTag(null);
            // The resource is decoded only when rounding is asked for. If decoding gives null, as
            // for non-bitmap drawables, setImageResource is used.
            Bitmap bitmap = roundedCorners > 0 ? BitmapFactory.decodeResource(context.getResources(), resId) : null;
            if (bitmap != null) {
                imageView.setImageBitmap(round(bitmap, roundedCorners));
            } else {
                imageView.setImageResource(resId);
            }
            return;
        }
        final String target = url;
        // The tag is set before the empty check, so an empty url also discards an earlier pending
        // result while the view keeps its current image.
        imageView.setTag(target);
        if (TextUtils.isEmpty(target)) {
            return;
        }
        // Copied so later builder calls cannot change a request already queued.
        final int radius = roundedCorners;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = download(target);
                // A failed download leaves the view unchanged.
                if (bitmap == null) {
                    return;
                }
                // Rounding runs on the worker thread, not on the main thread.
                final Bitmap result = radius > 0 ? round(bitmap, radius) : bitmap;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // 列表复用时 ImageView 可能已经换了图片地址
                        if (target.equals(imageView.getTag())) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode. HTTP errors make
                // getInputStream throw and are logged only at debug level.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LYLog.d(TAG, "load failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Bitmap round(Bitmap source, int radius) {
        // The output keeps the source size. ARGB_8888 lets the cut corners stay transparent. The
        // radius is in pixels.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }
}
