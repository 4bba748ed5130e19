// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// one ad network (channel): its id, name, ad expiry and close-callback flag.
package com.sigmob.sdk.common.models.ssp.pb;

public final class MediationChannel {
    public Integer channel_id;
    public Integer ad_expire_time;
    public String name;
    public Boolean enable_extra_close_callback;
}
