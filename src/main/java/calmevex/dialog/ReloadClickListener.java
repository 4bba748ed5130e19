/*
 * Retry click handler for an H5TaskDialog: hides its error layout, reloads the web view and makes
 * the web view visible again.
 */
package calmevex.dialog;

import android.view.View;

public class ReloadClickListener implements View.OnClickListener {
    public final H5TaskDialog holder;

    public ReloadClickListener(H5TaskDialog holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.errorLayout.setVisibility(View.GONE);
        holder.webView.reload();
        holder.webView.setVisibility(View.VISIBLE);
    }
}
