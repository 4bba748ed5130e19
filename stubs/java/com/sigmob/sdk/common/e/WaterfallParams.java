// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// how a slot's waterfall runs: concurrency, per-channel timeout, strategy id and A/B settings.
package com.sigmob.sdk.common.e;

public class WaterfallParams {
    public final int concurrentCount;
    public final int singleChannelTimeout;
    public final String strategyId;
    public final int abFlag;
    public final boolean enableAbTest;

    public WaterfallParams(int concurrentCount, int singleChannelTimeout, String strategyId, int abFlag,
                           boolean enableAbTest) {
        this.concurrentCount = concurrentCount;
        this.singleChannelTimeout = singleChannelTimeout;
        this.strategyId = strategyId;
        this.abFlag = abFlag;
        this.enableAbTest = enableAbTest;
    }
}
