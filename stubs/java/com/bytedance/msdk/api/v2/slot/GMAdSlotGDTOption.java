// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// the GDT options of a slot request.
package com.bytedance.msdk.api.v2.slot;

public final class GMAdSlotGDTOption {

    GMAdSlotGDTOption() {
    }

    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
