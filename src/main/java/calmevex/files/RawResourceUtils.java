package calmevex.files;

import android.content.Context;

import com.jalbero.base.utils.LYAssetsUtils;

/**
 * 读取 raw 资源文本，读不到时返回空串
 */
public class RawResourceUtils {
    public static String readRaw(Context context, int rawId) {
        try {
            // Any failure, including an unknown rawId, gives an empty string.
            return LYAssetsUtils.readText(context.getResources().openRawResource(rawId)).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
