// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// the network part of a bid request (the stand-in fills in nothing).
package com.sigmob.sdk.common.models.sigdsp.pb;

public final class Network {

    @Override
    public String toString() {
        return "Network{}";
    }

    public static final class Builder {
        public Network build() {
            return new Network();
        }
    }
}
