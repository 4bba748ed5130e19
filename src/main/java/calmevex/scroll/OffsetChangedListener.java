package calmevex.scroll;

import com.google.android.material.appbar.AppBarLayout;

import calmevex.api.RefreshLayout;

public class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
    public final ScrollableChildHelper behavior;
    public final RefreshLayout stateChecker;

    public OffsetChangedListener(ScrollableChildHelper behavior, RefreshLayout stateChecker) {
        this.behavior = behavior;
        this.stateChecker = stateChecker;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The offset is 0 when the app bar is fully expanded and -totalScrollRange when it is
        // fully collapsed.
        behavior.isAtTop = i >= 0;
        // With a range of 300 and an offset of -300, 300 + (-300) = 0, so the bar is at the
        // bottom, provided load-more is enabled.
        behavior.isAtBottom = stateChecker.isLoadMoreEnabled()
                && appBarLayout.getTotalScrollRange() + i <= 0;
    }
}
