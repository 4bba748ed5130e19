/*
 * Adapts IProRequestCallback to ResultCallback, always returning the stored items list with a
 * success flag instead of the response itself.
 */
package belnoro.ad2;

import com.qq.taf.jce.JceStruct;
import com.tencent.ep.commonbase.api.Log;
import com.tencent.qqpim.discovery.IProRequestCallback;

import java.util.List;

public class AdSharkCallback implements IProRequestCallback {

	public ResultCallback callback;
	public List<AdMarker> items;

	public AdSharkCallback(List<AdMarker> adItems, ResultCallback localCallback) {
		items = adItems;
		callback = localCallback;
	}

	@Override
	public void onCallback(int errorCode, JceStruct obj) {
		// A nonzero error code means failure even when a response object came back.
		if (errorCode != 0) {
			Log.w("AdSharkCallBack", "resp==null");
			callback.onResult(items, false);
			return;
		}
		// Success needs only a non-null response; its contents are never read.
		if (obj != null) {
			callback.onResult(items, true);
		} else {
			Log.w("AdSharkCallBack", "resp==null");
			callback.onResult(items, false);
		}
	}

	public interface ResultCallback {
		public void onResult(List<AdMarker> items, boolean success);
	}
}
