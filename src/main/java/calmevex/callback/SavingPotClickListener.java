package calmevex.callback;

import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.fragment.LYTaskFragmentNew;

/**
 * 存钱罐: opens the bank dialog.
 */
public class SavingPotClickListener implements View.OnClickListener {
    public final LYTaskFragmentNew fragment;

    public SavingPotClickListener(LYTaskFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passes the fragment's context, not its host context as the golden egg listener does.
        LYGameTaskManager.getInstance().openBank(LYTaskFragmentNew.accessContext(fragment));
    }
}
