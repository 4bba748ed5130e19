package com.jalbero.base.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 工具，用于游戏存档 game_info。AES/ECB/PKCS5Padding，密钥为内置的 16 字节常量，
 * 密文用 Base64 (NO_WRAP) 表示。服务器只保存和原样返回密文。
 */
public class LYAesUtils {

    private static final String TAG = "LYAesUtils";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * getBytes() uses the default charset. These 16 ASCII chars give 16 bytes, an AES-128 key.
     */
    private static final byte[] KEY = "ly_game_info_key".getBytes();

    /**
     * 加密，失败时返回空字符串
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // NO_WRAP keeps the output on one line, and decrypt must decode with the same flag.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LYLog.e(TAG, "encrypt error: " + e);
            return "";
        }
    }

    /**
     * 解密，内容为空或无法解密时返回空字符串
     */
    public static String decrypt(String cipherText) {
        if (cipherText == null || cipherText.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // Bad Base64, a wrong key or broken padding all land in the catch. They return "", so
            // callers cannot tell a failure from empty input.
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            LYLog.e(TAG, "decrypt error: " + e);
            return "";
        }
    }
}
