package calmevex.listener;

import calmevex.refresh.RefreshLayout;

public interface RemovalListener {
    void onItemRemoved(RefreshLayout refreshLayout);
}
