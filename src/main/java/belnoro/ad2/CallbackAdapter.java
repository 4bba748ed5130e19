package belnoro.ad2;

import com.qq.taf.jce.JceStruct;
import com.tencent.ep.common.adapt.iservice.net.ISharkCallBack;
import com.tencent.qqpim.discovery.IProRequestCallback;

/**
 * Hands a shark reply to the discovery request callback unchanged: return code and response.
 */
public class CallbackAdapter implements ISharkCallBack {

	public final IProRequestCallback callback;

	public CallbackAdapter(IProRequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onFinish(int retCode, JceStruct resp) {
		// With no callback the reply is dropped.
		if (callback != null) {
			callback.onCallback(retCode, resp);
		}
	}
}
