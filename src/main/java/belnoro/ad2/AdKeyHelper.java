package belnoro.ad2;

import android.text.TextUtils;

/**
 * Builds the unique key of one ad: position id and ad id, plus an extra part when given, joined
 * with "_".
 */
public class AdKeyHelper {

	public static String buildUniqueKey(String posId, String adId, String extra) {
		StringBuilder sb = new StringBuilder();
		// e.g. posId "12", adId "ad7" gives "12_ad7", and with extra "v2", "12_ad7_v2". A null
		// part is appended as "null".
		sb.append(posId).append("_").append(adId);
		if (!TextUtils.isEmpty(extra)) {
			sb.append("_").append(extra);
		}
		return sb.toString();
	}
}
