// Stand-in for the wannuosili ("ylb") ad SDK (com.wannuosili.sdk), which no registry serves:
// the request for one slot, built by WNAdSlot.Builder.
package com.wannuosili.sdk;

public final class WNAdSlot {

    final String slotId;

    WNAdSlot(Builder builder) {
        this.slotId = builder.slotId;
    }

    public static class Builder {
        String slotId;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public WNAdSlot build() {
            return new WNAdSlot(this);
        }
    }
}
