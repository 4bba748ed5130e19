package belnoro.ad2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import belnoro.util.Md5Util;

/**
 * MD5 of a file's content as lower-case hex.
 */
public class FileMd5Utils {

	/**
	 * Returns null when the file is missing or cannot be read.
	 */
	public static String computeMd5(File file) {
		// A directory, like a null or missing file, gives null.
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			byte[] hash = digest.digest();
			StringBuilder hexString = new StringBuilder(2 * hash.length);
			for (byte b : hash) {
				// Two hex digits per byte, high half first. The masks stop the sign of a negative
				// byte from spreading, so 0xAB gives "ab". An MD5 gives 32 characters.
				hexString.append(Md5Util.HEX_DIGITS[(b & 0xf0) >>> 4]);
				hexString.append(Md5Util.HEX_DIGITS[b & 0x0f]);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
