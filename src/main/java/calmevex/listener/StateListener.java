/*
 * Combines the move, refresh and load-more callbacks with notifications carrying a flag, two
 * integer values, or visibility for a component.
 */
package calmevex.listener;

import calmevex.api.LoadComponent;
import calmevex.api.RefreshComponent;

public interface StateListener extends MoveListener,RemovalListener, ItemListener {
    void onStateChanged(LoadComponent animatableRecipe, boolean z);

    void onProgressChanged(RefreshComponent animatableRecipe, int i2, int i3);

    void onVisibilityChanged(RefreshComponent animatableRecipe, boolean z);
}
