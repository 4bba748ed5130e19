// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves:
// a loaded full-screen video; showing it runs play start, play end and page dismiss.
package com.kwad.sdk.api;

import android.app.Activity;

public interface KsFullScreenVideoAd {

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config);

    interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
