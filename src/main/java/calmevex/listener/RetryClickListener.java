package calmevex.listener;

import android.view.View;

import com.jalbero.tasks.fragment.LYRetainedAdFragment;

/**
 * Tapping the error message reloads the retained ads.
 */
public class RetryClickListener implements View.OnClickListener {
    public final LYRetainedAdFragment fragment;

    public RetryClickListener(LYRetainedAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The error view is hidden before reloading; a GONE view takes no further taps.
        fragment.emptyView.setVisibility(View.GONE);
        fragment.loadingProgressBar.setVisibility(View.VISIBLE);
        fragment.loadAds();
    }
}
