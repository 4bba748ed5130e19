package calmevex.listener;

import calmevex.api.RefreshLayout;

public interface RemovalListener {
    void onItemRemoved(RefreshLayout refreshLayout);
}
