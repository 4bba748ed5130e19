// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// the strategy server's answer: the slot's waterfall with its elements, apps and channels.
// The stand-in has no strategy server and no wire format, so ADAPTER.decode refuses every body.
package com.sigmob.sdk.common.models.ssp.pb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class StrategyResponseV4 {

    public static final Adapter ADAPTER = new Adapter();

    public String uid;
    public String strategy_id;
    public String error_message;
    public Boolean enable_ab_test;
    public Integer single_channel_timeout;
    public Integer code;
    public StrategyWaterFall strategy_waterfall;
    public List<MediationElement> elements = new ArrayList<>();
    public List<MediationApp> apps = new ArrayList<>();
    public List<MediationChannel> channels = new ArrayList<>();

    @Override
    public String toString() {
        return "StrategyResponseV4{uid=" + uid + ", strategy_id=" + strategy_id + ", code=" + code
                + ", error_message=" + error_message + "}";
    }

    public static final class Adapter {

        Adapter() {
        }

        public StrategyResponseV4 decode(byte[] data) throws IOException {
            throw new IOException("the stand-in cannot decode a strategy response");
        }
    }
}
