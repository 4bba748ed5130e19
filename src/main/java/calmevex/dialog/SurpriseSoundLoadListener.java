package calmevex.dialog;

import android.media.SoundPool;

/**
 * Starts the surprise red packet sound once the sound pool has loaded it. The sound loops until
 * the dialog stops its stream.
 */
public class SurpriseSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final SurpriseRedPacketDialog dialog;

    public SurpriseSoundLoadListener(SurpriseRedPacketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Status 0 means the load succeeded; key 1 is the sound put into soundIds.
        if (status == 0) {
            // A failed load plays nothing and is not retried.
            SurpriseRedPacketDialog.playSound(dialog, 1, -1);
        }
    }
}
