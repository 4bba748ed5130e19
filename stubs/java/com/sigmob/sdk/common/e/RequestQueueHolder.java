// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// the SDK's one request queue.
package com.sigmob.sdk.common.e;

import com.sigmob.volley.RequestQueue;

public final class RequestQueueHolder {

    private static final RequestQueue QUEUE = new RequestQueue();

    private RequestQueueHolder() {
    }

    public static RequestQueue getRequestQueue() {
        return QUEUE;
    }
}
