/*
 * Callback receiving a RefreshLayout and two RefreshState values each time it is notified.
 */
package calmevex.listener;

import calmevex.api.RefreshLayout;
import calmevex.constant.RefreshState;

public interface MoveListener {
    void onItemMoved(RefreshLayout refreshLayout, RefreshState componentLeveledAspectRatio1, RefreshState componentLeveledAspectRatio2);
}
