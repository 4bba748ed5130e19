// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// the Baidu options of a slot request.
package com.bytedance.msdk.api.v2.slot;

public final class GMAdSlotBaiduOption {

    GMAdSlotBaiduOption() {
    }

    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
