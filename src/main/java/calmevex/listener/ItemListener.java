package calmevex.listener;

import calmevex.api.RefreshLayout;

public interface ItemListener {
    void onItemChanged(RefreshLayout refreshLayout1);
}
