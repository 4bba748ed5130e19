// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// the strategy request body. encode() gives its text form as UTF-8 (no server reads it).
package com.sigmob.sdk.common.models.sigdsp.pb;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BidRequest {

    public final App app;
    public final Device device;
    public final Network network;
    public final List<AdSlot> slots;
    public final Boolean disable_mediation;
    public final Map<String, String> options;

    BidRequest(Builder builder) {
        this.app = builder.app;
        this.device = builder.device;
        this.network = builder.network;
        this.slots = new ArrayList<>(builder.slots);
        this.disable_mediation = builder.disable_mediation;
        this.options = builder.options;
    }

    /**
     * Text bytes here, not the protobuf wire format a real message encodes to.
     */
    public byte[] encode() {
        return toString().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public String toString() {
        return "BidRequest{app=" + app + ", device=" + device + ", network=" + network + ", slots=" + slots
                + ", disable_mediation=" + disable_mediation + ", options=" + options + "}";
    }

    public static final class Builder {
        public App app;
        public Device device;
        public Network network;
        public List<AdSlot> slots = new ArrayList<>();
        public Boolean disable_mediation;
        public Map<String, String> options;

        public Builder app(App app) {
            this.app = app;
            return this;
        }

        public Builder device(Device device) {
            this.device = device;
            return this;
        }

        public Builder network(Network network) {
            this.network = network;
            return this;
        }

        public BidRequest build() {
            return new BidRequest(this);
        }
    }
}
