// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// holds the report data of one outside ad.
package com.tencent.qqpim.discovery;

import java.util.ArrayList;

public class ADReporter {

    public static class OuterReportMetaData {
        public ArrayList<String> startDownLoadtrackurls;
        public ArrayList<String> finishDownLoadtrackurls;
        public ArrayList<String> installtrackurls;
        public ArrayList<String> clicktrackurls;
        public byte[] context;
        public int positionId;
    }
}
