// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// reads the cache headers of a response (the stand-in's responses carry none).
package com.sigmob.volley.toolbox;

import com.sigmob.volley.Cache;
import com.sigmob.volley.NetworkResponse;

public final class HttpHeaderParser {

    private HttpHeaderParser() {
    }

    /**
     * Ignores the headers, while Volley's gives null for no-cache or no-store.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        return new Cache.Entry();
    }
}
