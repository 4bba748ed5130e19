/*
 * Two helpers that return the MD5 digest of a string's bytes as 32 lowercase hex characters.
 */
package belnoro.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5(String from) {
        // Null and empty input both give "" rather than a digest.
        if (TextUtils.isEmpty(from)) {
            return "";
        }

        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(from.getBytes());
            String to = "";
            for (byte b : hash) {
                // Masking with 0xFF turns the signed byte into 0–255, so -1 becomes 255 and prints
                // "ff".
                String str = Integer.toHexString(b & 0xFF);
                // Pads to two digits, so byte 10 gives "a" and then "0a".
                if (str.length() == 1) {
                    str = "0" + str;
                }
                to += str;
            }
            return to;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String md5Hex(String src) {
        byte[] bs = src.getBytes();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bs, 0, bs.length);

            byte[] digest = messageDigest.digest();
            StringBuilder hexString = new StringBuilder(2 * digest.length);
            for (int i = 0; i < digest.length; i++) {
                // High nibble then low nibble: byte -1 gives (0xFF & 0xF0) >>> 4 = 15 and 0xFF &
                // 0x0F = 15, so "ff".
                hexString.append(HEX_DIGITS[(digest[i] & 0x0f0) >>> 4]);
                hexString.append(HEX_DIGITS[digest[i] & 0x0f]);

            }
            return hexString.toString();
        } catch (Exception e) {
        }

        // Reached only when the digest throws, so callers must handle null here.
        return null;
    }
}
