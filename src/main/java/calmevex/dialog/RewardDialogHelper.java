package calmevex.dialog;

import android.app.Activity;

import com.jalbero.tasks.LYGameTaskManager;

/**
 * Shows the coin reward popup after a rewarded task paid out.
 */
public class RewardDialogHelper {

    public static void showReward(Activity activity, int coin) {
        // The coin value is passed on unchanged, 0 included.
        LYGameTaskManager.getInstance().showRewardPopup(activity, coin);
    }
}
