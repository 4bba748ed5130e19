// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves:
// the request for one position id, built by KsScene.Builder.
package com.kwad.sdk.api;

public final class KsScene {

    final long posId;

    KsScene(Builder builder) {
        this.posId = builder.posId;
    }

    public static class Builder {
        final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder needShowMiniWindow(boolean need) {
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
