package belnoro.ad2;

import com.tencent.qqpim.discovery.internal.model.e;
import com.tencent.qqpim.discovery.internal.protocol.a;

import java.util.ArrayList;

import belnoro.ad.AdUtils;

/**
 * Sends the third-party track urls carried by each reported ad (Ae.ca.Db), under that report's
 * phase, on its own thread.
 */
public class ReportListTask extends Thread {

	public final ArrayList<e> adModels;

	public ReportListTask(ArrayList<e> adModels) {
		this.adModels = adModels;
	}

	@Override
	public void run() {
		// Runs off the calling thread. Models are sent in list order, each url after the previous
		// send returns.
		for (e adModel : adModels) {
			a reportData = adModel.Ae;
			// A model without a report or a url list is skipped, so it does not stop the rest.
			if (reportData == null || reportData.ca == null || reportData.ca.Db == null) {
				continue;
			}
			for (String url : reportData.ca.Db) {
				AdUtils.sendExtraReport(url, reportData.W);
			}
		}
	}
}
