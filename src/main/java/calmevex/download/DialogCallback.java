/*
 * Carries the update handler to the update tips dialog as its listener.
 */
package calmevex.download;

public class DialogCallback implements UpdateTipsDialog.UpdateListener {
    public final UpdateHandler holder;

    public DialogCallback(UpdateHandler holder) {
        this.holder = holder;
    }
}
