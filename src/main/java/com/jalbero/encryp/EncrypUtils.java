package com.jalbero.encryp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYMd5;

/**
 * 签名相关工具。
 * <p>
 * 接口签名密钥的算法：getSignKey = md5(appId + "|" + channel)，32 位小写十六进制
 * （appId、channel 为 null 时按空字符串）。服务器用同一规则校验：
 * sign = md5(按 key 排序的非空参数 "k=v" 用 "&" 连接 + "&key=" + 小写的签名密钥)。
 */
public class EncrypUtils {

    private static final String TAG = "EncrypUtils";

    /**
     * 应用的接口签名密钥
     */
    public static String getSignKey(Context context, String appId, String channel) {
        // The context is not used. Example: appId "a" with channel null hashes the string "a|".
        return LYMd5.md5((appId == null ? "" : appId) + "|" + (channel == null ? "" : channel));
    }

    /**
     * 校验安装包的签名证书：证书 MD5（小写十六进制）等于 expected 时返回 true，否则返回 false。
     */
    public static boolean checkSign(Context context, String expected) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    // One matching certificate is enough and case is ignored. A null expected
                    // throws inside the try and gives false.
                    if (expected.equalsIgnoreCase(md5(signature.toByteArray()))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LYLog.e(TAG, "checkSign error: " + e);
        }
        return false;
    }

    private static String md5(byte[] bytes) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Two hex digits per byte give 32 characters for the 16-byte digest.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
