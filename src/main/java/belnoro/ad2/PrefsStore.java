/*
 * Opens the SDK application context's "Discovery_Sp_0" preferences in private mode once, at
 * construction.
 */
package belnoro.ad2;

import android.content.SharedPreferences;

import com.tencent.qqpim.discovery.DiscoverySdk;

public class PrefsStore {
	public SharedPreferences prefs;

	public PrefsStore() {
		prefs = DiscoverySdk.getInstance().getApplicationContext().getSharedPreferences("Discovery_Sp_0", 0);
	}
}
