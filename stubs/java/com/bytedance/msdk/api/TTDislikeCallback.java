// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves:
// the dislike (close reason) callbacks of a native ad.
package com.bytedance.msdk.api;

public interface TTDislikeCallback {
    void onShow();

    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}
