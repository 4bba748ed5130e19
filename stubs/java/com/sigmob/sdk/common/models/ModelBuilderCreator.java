// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// hands out empty builders for the bid request messages.
package com.sigmob.sdk.common.models;

import com.sigmob.sdk.common.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.common.models.sigdsp.pb.App;
import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.common.models.sigdsp.pb.Device;
import com.sigmob.sdk.common.models.sigdsp.pb.DeviceId;
import com.sigmob.sdk.common.models.sigdsp.pb.Network;

public final class ModelBuilderCreator {

    private ModelBuilderCreator() {
    }

    public static App.Builder createApp() {
        return new App.Builder();
    }

    public static Device.Builder createDevice() {
        return new Device.Builder();
    }

    public static DeviceId.Builder createDeviceId() {
        return new DeviceId.Builder();
    }

    public static Network.Builder createNetwork() {
        return new Network.Builder();
    }

    public static AdSlot.Builder createAdSlot() {
        return new AdSlot.Builder();
    }

    public static BidRequest.Builder createBidRequest() {
        return new BidRequest.Builder();
    }
}
