// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// one ad slot of a bid request.
package com.sigmob.sdk.common.models.sigdsp.pb;

import java.util.ArrayList;
import java.util.List;

public final class AdSlot {

    public final String adslot_id;
    public final List<Integer> adslot_type;

    AdSlot(Builder builder) {
        this.adslot_id = builder.adslot_id;
        this.adslot_type = new ArrayList<>(builder.adslot_type);
    }

    @Override
    public String toString() {
        return "AdSlot{adslot_id=" + adslot_id + ", adslot_type=" + adslot_type + "}";
    }

    public static final class Builder {
        public String adslot_id;
        public List<Integer> adslot_type = new ArrayList<>();

        public Builder adslot_id(String adslotId) {
            this.adslot_id = adslotId;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
