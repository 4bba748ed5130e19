/*
 * Bridges ad view events to a DownloadAdUtils instance. A load result becomes a handler message:
 * code 1 for failure, or code 2 with one ad chosen at random. The utils' tag is used for all
 * logging. Download event codes are mapped to status values on the current ad info, which then
 * refreshes the button.
 */
package calmevex.report;

import android.os.Message;

import com.jalbero.ads.view.DownloadAdView;
import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.ads.DownloadAdUtils;
import com.dalriria.model.DalriRiaCpdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DownloadAdListener implements DownloadAdView.OnAdLoadListener{

    public final DownloadAdUtils utils;
    public DownloadAdListener(DownloadAdUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onAdLoadFail(String msg) {
        // Message code 1 signals load failure to the utils' handler.
        utils.handler.sendEmptyMessage(1);
        LYLog.d(utils.tag,"onAdLoadFail");
    }

    @Override
    public void onAdLoadSucceed(List<DalriRiaCpdInfo> cpdInfos) {
        LYLog.d(utils.tag,"onAdLoadSucceed: "+cpdInfos.size());

        List<DalriRiaCpdInfo> cDatas = new ArrayList<>();
        // Only one entry is kept, picked uniformly at random; an empty list leaves nothing and
        // leads to the failure message.
        if(cpdInfos.size() > 0)
            cDatas.add(cpdInfos.get(new Random().nextInt(cpdInfos.size())));

        if(cDatas.size() > 0){
            // Status is refreshed with the one-item list before the handler receives the chosen ad
            // as message code 2.
            utils.refreshStatus(cDatas);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = cDatas.get(0);
            utils.handler.sendMessage(msg);
        } else {
            utils.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onClick() {
        LYLog.d(utils.tag,"onClick");
    }

    @Override
    public void onGDTEventStatusChanged(int type) {
        LYLog.d(utils.tag,"onGDTEventStatusChanged: "+type);
        // Map the download event to the task status shown on the button
        if (type == 1) {
            // Every branch does nothing when no ad info is set. Each one that applies resets
            // progress to 0 before setting the status.
            if (utils.cpdInfo != null) {
                utils.cpdInfo.downloadProgress = 0;
                // Event 1 sets status 4 and also commits the task to the ad view before updating
                // the button.
                utils.cpdInfo.status = 4;

                utils.downloadAdView.commitTask(utils.cpdInfo);

                utils.updateButton();
            }
        } else if (type == 0 || type == 2) {
            if (utils.cpdInfo != null) {
                utils.cpdInfo.downloadProgress = 0;
                utils.cpdInfo.status = -1;
                utils.updateButton();
            }
        } else if (type == 8) {
            if (utils.cpdInfo != null) {
                utils.cpdInfo.downloadProgress = 0;
                // Event 8 sets status 2.
                utils.cpdInfo.status = 2;
                utils.updateButton();
            }
        } else if (type == 4) {
            if (utils.cpdInfo != null) {
                utils.cpdInfo.downloadProgress = 0;
                // Event 4 sets status 1.
                utils.cpdInfo.status = 1;
                utils.updateButton();
            }
        } else if (type == 16) {
            if (utils.cpdInfo != null) {
                utils.cpdInfo.downloadProgress = 0;
                utils.cpdInfo.status = -1;
                utils.updateButton();
            }
        }
    }


}
