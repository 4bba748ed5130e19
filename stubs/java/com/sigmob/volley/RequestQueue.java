// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// runs requests. The stand-in reaches no server: every request added gets a VolleyError on the
// main looper.
package com.sigmob.volley;

import android.os.Handler;
import android.os.Looper;

public class RequestQueue {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(new VolleyError("no network in the stand-in"));
            }
        });
        return request;
    }
}
