package belnoro.ad2;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqpim.discovery.IProRequestCallback;

import belnoro.ad.AdUtils;

/**
 * Reply handler for track-url reports; the reply is only logged.
 */
public class ReportCallback implements IProRequestCallback {

	/**
	 * Only the error code reaches the debug log; the reply struct is ignored.
	 */
	@Override
	public void onCallback(int errorCode, JceStruct jceStruct) {
		AdUtils.logAdDebug("report track urls, errorCode : " + errorCode);
	}
}
