package calmevex.listener;

import calmevex.refresh.RefreshLayout;

public interface ItemListener {
    void onItemChanged(RefreshLayout refreshLayout1);
}
