// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// one GDT SDK event report.
package com.tencent.qqpim.discovery.internal.protocol;

public class GDTSDKReportItem {
    public long adPullTimestamp;
    public String gdtPositionId;
    public String positionId;
    public String appId;
    public String errMsg;
    public int reportState;
    public boolean isSuccess;
    public double ecpm;
}
