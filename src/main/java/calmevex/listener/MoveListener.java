package calmevex.listener;

import calmevex.refresh.RefreshLayout;
import calmevex.state.RefreshState;

public interface MoveListener {
    void onItemMoved(RefreshLayout refreshLayout, RefreshState componentLeveledAspectRatio1, RefreshState componentLeveledAspectRatio2);
}
