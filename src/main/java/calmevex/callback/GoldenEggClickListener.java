package calmevex.callback;

import android.app.Activity;
import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.fragment.LYTaskFragmentNew;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.utils.LYToastUtils;

/**
 * 砸金蛋: plays the surprise red packet video; on success the coin texts are refreshed.
 */
public class GoldenEggClickListener implements View.OnClickListener {
    public final LYTaskFragmentNew fragment;

    public GoldenEggClickListener(LYTaskFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The host context is cast to Activity, so the fragment's host must be an Activity when
        // this is tapped.
        LYGameTaskManager.getInstance().showSurpriseRedPacket((Activity) LYTaskFragmentNew.accessHostContext(fragment), new OnSucceedListener() {
            @Override
            public void onSucceed() {
                // Only the coin texts are refreshed; the rest of the screen keeps its values.
                LYTaskFragmentNew.accessUpdateCoinTexts(fragment);
            }

            @Override
            public void onError(String message) {
                // The manager's message is shown as given.
                LYToastUtils.show(LYTaskFragmentNew.accessContext(fragment), message);
            }
        });
    }
}
