// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// one waterfall element: its id, its app and its options.
package com.sigmob.sdk.common.models.ssp.pb;

import java.util.HashMap;
import java.util.Map;

public final class MediationElement {
    public Integer element_id;
    public Integer mediation_app_id;
    public Map<String, String> options = new HashMap<>();
}
