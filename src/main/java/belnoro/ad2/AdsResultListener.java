package belnoro.ad2;

import android.util.SparseArray;

import com.tencent.qqpim.discovery.internal.model.b;

import java.util.List;

/**
 * Result callback of AdNetManager.requestAds. Ads are keyed by position id; code 0 is success and
 * 4 any failure (ads then null).
 */
public interface AdsResultListener extends AdNetManager.AdsCallback {
	/**
	 * One position id may carry several ads in its list.
	 */
	void onResult(SparseArray<List<b>> ads, int code);

	void onAdsLoaded(SparseArray<List<b>> ads);
}
