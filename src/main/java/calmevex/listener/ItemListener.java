/*
 * Callback interface notified with the RefreshLayout when it loads more.
 */
package calmevex.listener;

import calmevex.api.RefreshLayout;

public interface ItemListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
