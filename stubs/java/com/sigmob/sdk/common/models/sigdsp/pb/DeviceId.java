// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// the device ids of a bid request.
package com.sigmob.sdk.common.models.sigdsp.pb;

public final class DeviceId {

    public final String user_id;

    DeviceId(Builder builder) {
        this.user_id = builder.user_id;
    }

    @Override
    public String toString() {
        return "DeviceId{user_id=" + user_id + "}";
    }

    public static final class Builder {
        public String user_id;

        public Builder user_id(String userId) {
            this.user_id = userId;
            return this;
        }

        public DeviceId build() {
            return new DeviceId(this);
        }
    }
}
