// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// the device part of a bid request.
package com.sigmob.sdk.common.models.sigdsp.pb;

public final class Device {

    public final DeviceId did;

    Device(Builder builder) {
        this.did = builder.did;
    }

    @Override
    public String toString() {
        return "Device{did=" + did + "}";
    }

    public static final class Builder {
        public DeviceId did;

        public Builder did(DeviceId did) {
            this.did = did;
            return this;
        }

        public Device build() {
            return new Device(this);
        }
    }
}
