// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// the raw body of a response.
package com.sigmob.volley;

public class NetworkResponse {

    public final byte[] data;

    public NetworkResponse(byte[] data) {
        this.data = data;
    }
}
