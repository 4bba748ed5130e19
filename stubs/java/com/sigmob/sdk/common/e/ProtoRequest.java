// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// a POST of a protobuf body to a Sigmob server.
package com.sigmob.sdk.common.e;

import com.sigmob.volley.Request;
import com.sigmob.volley.Response;

public abstract class ProtoRequest<T> extends Request<T> {

    private boolean shouldCache = true;

    public ProtoRequest(String url, int method, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    /**
     * Sets whether the answer may be cached.
     */
    public void a(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    /**
     * The request's name for logs: its class and url.
     */
    public String h() {
        return getClass().getSimpleName() + " " + getUrl();
    }
}
