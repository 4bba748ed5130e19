/*
 * Callback interface notified with the RefreshLayout when a refresh is triggered.
 */
package calmevex.listener;

import calmevex.api.RefreshLayout;

public interface RemovalListener {
    void onRefresh(RefreshLayout refreshLayout);
}
