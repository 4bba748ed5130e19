/*
 * Adapts an ActionCallback to a View click listener, running the callback on every click and
 * ignoring clicks when the callback is null.
 */
package calmevex.files;

import android.view.View;

/**
 * 点击的回调事件
 */
public final class CallbackClickListener implements View.OnClickListener {

    public final ActionCallback callback;

    public CallbackClickListener(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.invoke();
        }
    }
}
