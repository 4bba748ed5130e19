package com.jalbero.base.utils;

import android.util.Base64;

/**
 * Base64 工具，与 android.util.Base64 相同的约定
 */
public class LYBase64 {

    /**
     * Pass-through. Invalid Base64 throws IllegalArgumentException.
     */
    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
