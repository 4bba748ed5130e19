// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// the app part of a bid request (the stand-in fills in nothing).
package com.sigmob.sdk.common.models.sigdsp.pb;

public final class App {

    @Override
    public String toString() {
        return "App{}";
    }

    public static final class Builder {
        public App build() {
            return new App();
        }
    }
}
