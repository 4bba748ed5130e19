/*
 * Implements the SDK's TTAppDownloadListener for one SplashAdInfo, turning each download callback
 * into a debug line. Progress, pause and failure end there, while finish and install are also
 * relayed to the manager, looked up fresh at each call.
 */
package melralio.ad;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.utils.LYLog;

import melralio.util.MessageBuilder;

/**
 * Logs download progress under info.tag, read at each event, and forwards finish and install
 * events to the manager's getDownloadListener().
 */
public class ChapingAppDownloadListener implements TTAppDownloadListener {
    /**
     * Only its tag is read, at each event, so this must be non-null for as long as the listener
     * can fire.
     */
    public final SplashAdInfo info;

    public ChapingAppDownloadListener(SplashAdInfo info) {
        this.info = info;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // appendAndLog adds the current byte count and logs; for appName A, fileName f, totalBytes
        // 100 and currBytes 40 the line is onDownloadActive:
        // appName=A_fileName=f_totalBytes=100_currBytes=40.
        MessageBuilder.appendAndLog(MessageBuilder.buildString("onDownloadActive: appName=", appName, "_fileName=", fileName, "_totalBytes=").append(totalBytes), "_currBytes=", currBytes, info.tag);
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        MessageBuilder.appendAndLog(MessageBuilder.buildString("onDownloadPaused: appName=", appName, "_fileName=", fileName, "_totalBytes=").append(totalBytes), "_currBytes=", currBytes, info.tag);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        MessageBuilder.appendAndLog(MessageBuilder.buildString("onDownloadFailed: appName=", appName, "_fileName=", fileName, "_totalBytes=").append(totalBytes), "_currBytes=", currBytes, info.tag);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // Finish has no current byte count, so the line stops at totalBytes and is logged
        // directly.
        LYLog.d(info.tag, MessageBuilder.buildString("onDownloadFinished: appName=", appName, "_fileName=", fileName, "_totalBytes=").append(totalBytes).toString());
        // getDownloadListener() is used without a null check, so it must be set before any download finishes or
        // installs.
        LYAdManagerFactory.getLYAdManager().getDownloadListener().onDownloadFinished(fileName, appName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        LYLog.d(info.tag, "onInstalled: appName=" + appName + "_fileName=" + fileName);
        // Logged first, then relayed through the same manager lookup as a finish.
        LYAdManagerFactory.getLYAdManager().getDownloadListener().onInstalled(fileName, appName);
    }

    @Override
    public void onIdle() {
        // Idle is only logged, with no relay.
        LYLog.d(info.tag, "onIdle");
    }

}
