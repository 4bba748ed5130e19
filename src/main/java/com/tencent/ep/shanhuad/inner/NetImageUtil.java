/*
 * Downloads an image over HTTP and decodes it to a Bitmap, reporting the result through
 * NetImageListener. fetchImage runs startFetch on a new thread for each call, so the listener is
 * invoked off the calling thread.
 */
package com.tencent.ep.shanhuad.inner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetImageUtil {

    public static void fetchImage(final String url,final NetImageListener listener){

        new Thread(){
            @Override
            public void run() {
                startFetch(url,listener);
            }
        }.start();
    }

    /**
     * Any failure, including a bad URL or a connect taking over 5 seconds, calls onLoaded with
     * null; data that cannot be decoded also yields null.
     */
    public static void startFetch(String url,NetImageListener listener){
        try{
            URL imgUrl = new URL(url);
            HttpURLConnection conn =(HttpURLConnection) imgUrl.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();

            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();

            listener.onLoaded(bitmap);

        }catch(Exception e){
            listener.onLoaded(null);
            e.printStackTrace();
        }
    }

    public interface  NetImageListener{
        void onLoaded(Bitmap bitmap);
    }


}
