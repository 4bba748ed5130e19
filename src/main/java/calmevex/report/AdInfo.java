/*
 * Plain data holders for an ad entry: URL, package, title, icon, install state, permission flags
 * and byte counts. A nested class records transfer timing, outcome and progress. All fields are
 * public with default values.
 */
package calmevex.report;

import android.graphics.Bitmap;

public class AdInfo {
    public String url;
    public String packageName;
    public String title;
    public boolean installed;
    public Bitmap icon;
    public PermissionFlags permissions;
    public long totalBytes;
    public long downloadedBytes;

    public static class PermissionFlags {
        public boolean installPackages;
        public boolean readPhoneState;
        public boolean accessNetwork;
        public boolean writeStorage;
        public boolean readStorage;
    }

    public static class TransferStats {
        public long startTime;
        public long endTime;
        public boolean completed;
        public boolean failed;
        public int progress;
    }
}
