// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// one network app: its id, its channel and its options.
package com.sigmob.sdk.common.models.ssp.pb;

import java.util.HashMap;
import java.util.Map;

public final class MediationApp {
    public Integer app_id;
    public Integer mediation_channel_id;
    public Map<String, String> options = new HashMap<>();
}
