// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves:
// video playback options, built by KsVideoPlayConfig.Builder.
package com.kwad.sdk.api;

public final class KsVideoPlayConfig {

    KsVideoPlayConfig() {
    }

    public static class Builder {
        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
