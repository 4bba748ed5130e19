package calmevex.web;

import android.view.View;

import com.jalbero.tasks.activity.LYH5TaskActivity;

/**
 * Retry action for LYH5TaskActivity. It hides the error layout, reloads the web view and shows it
 * again.
 */
public class ErrorPageClickListener implements View.OnClickListener {
    public final LYH5TaskActivity activity;

    public ErrorPageClickListener(LYH5TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The error layout is hidden before the reload starts, so the page being loaded is what
        // shows.
        activity.errorLayout.setVisibility(View.GONE);
        activity.webView.reload();
        // Shown as soon as the reload starts, not when it finishes, so the view is visible while
        // the page loads again.
        activity.webView.setVisibility(View.VISIBLE);
    }
}
