package calmevex.listener;

import calmevex.refresh.RefreshFooter;
import calmevex.refresh.RefreshHeader;

public interface StateListener extends MoveListener,RemovalListener, ItemListener {
    void onStateChanged(RefreshFooter animatableRecipe, boolean z);

    void onProgressChanged(RefreshHeader animatableRecipe, int i2, int i3);

    void onVisibilityChanged(RefreshHeader animatableRecipe, boolean z);
}
