package belnoro.ad2;

import java.util.ArrayList;

import belnoro.ad.AdUtils;

/**
 * Sends a GET to each third-party track url of one phase, one after another on its own thread.
 */
public class TrackUrlTask extends Thread {

	public final ArrayList<String> trackUrls;
	public final int phase;

	public TrackUrlTask(ArrayList<String> trackUrls, int phase) {
		this.trackUrls = trackUrls;
		this.phase = phase;
	}

	@Override
	public void run() {
		// Urls go out in list order, each after the previous send returns; an empty list sends
		// nothing.
		for (String url : trackUrls) {
			AdUtils.sendExtraReport(url, phase);
		}
	}
}
