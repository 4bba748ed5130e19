package com.jalbero.base.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具，结果为 32 位小写十六进制
 */
public class LYMd5 {

    public static String md5(String text) {
        if (text == null) {
            // Null hashes the same as "".
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xF drops the sign of negative bytes. Two digits per byte, leading
                // zero included, always gives 32 chars.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文件名用的摘要，与 md5 相同
     */
    public static String md5sum(String text) {
        return md5(text);
    }
}
