/*
 * Carries the dialog callback into the downloader as its download callback.
 */
package calmevex.download;

public class DownloadCallback implements Downloader.DownloadCallback {
    public final DialogCallback holder;

    public DownloadCallback(DialogCallback holder) {
        this.holder = holder;
    }

}
