package com.jalbero.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取 assets 中的文本文件
 */
public class LYAssetsUtils {

    /**
     * 读取 assets 文件内容，文件不存在时返回空字符串
     */
    public static String getAssetsFileString(Context context, String fileName) {
        try {
            // readText closes the stream opened here.
            return readText(context.getAssets().open(fileName));
        } catch (Exception e) {
            // Any failure, including a missing file, yields "".
            return "";
        }
    }

    /**
     * 读出流中的全部 UTF-8 文本并关闭流，读取失败时返回空字符串
     */
    public static String readText(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            // Close errors are swallowed so they never replace the text being returned.
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
