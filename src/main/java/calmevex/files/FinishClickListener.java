/*
 * Click listener that finishes the Activity given at construction on each click; the activity is
 * dereferenced directly, so it must not be null.
 */
package calmevex.files;

import android.app.Activity;
import android.view.View;

/**
 *  点击后关闭Activity
 */
public final class FinishClickListener implements View.OnClickListener {
    public final Activity activity;

    public FinishClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
