package com.dalriria.utils;

import android.util.Log;

/**
 * Every message goes out under the single tag "BelnoRo", with the caller's TAG put in front of
 * the text instead.
 */
public final class LogUtils {
    /**
     * Public and mutable, so any code can turn all five log levels off at once by setting this to
     * false.
     */
    public static boolean EnableLog = true;

    public static void v(String TAG, Object msg) {
        if (EnableLog){
            Log.v("BelnoRo", TAG + ":  " + msg);
        }
    }

    public static void d(String TAG, Object msg) {
        if (EnableLog){
            Log.d("BelnoRo", TAG + ":  " + msg );
        }
    }

    /**
     * Takes TAG as Object, unlike the other levels, so any value's string form can serve as the
     * prefix.
     */
    public static void i(Object TAG , Object msg ) {
        if (EnableLog){
            Log.i("BelnoRo", TAG + ":  " + msg);
        }
    }

    public static void w(String TAG , Object msg) {
        if (EnableLog){
            Log.w("BelnoRo", TAG + ":  " + msg);
        }
    }

    public static void e(String TAG , Object msg) {
        if (EnableLog){
            Log.e("BelnoRo", TAG + ":  " + msg);
        }
    }

}
