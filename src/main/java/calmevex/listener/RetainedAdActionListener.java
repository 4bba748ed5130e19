package calmevex.listener;

import com.jalbero.tasks.fragment.LYRetainedAdFragment;

/**
 * Action listener of the retained-ad rows; the row's open button reaches the fragment through it.
 */
public class RetainedAdActionListener implements LYRetainedAdFragment.RetainedAdAdapter.AdActionListener {
    /**
     * AppLoadListener reads selectedApp and loadingDialog of this fragment through this field.
     */
    public final LYRetainedAdFragment fragment;

    public RetainedAdActionListener(LYRetainedAdFragment fragment) {
        this.fragment = fragment;
    }
}
