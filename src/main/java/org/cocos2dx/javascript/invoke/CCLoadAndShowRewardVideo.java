/*
 * Loads and plays a reward video through the shared ad helper and tells script the result. The
 * listener is set on the singleton before loadRewardVideoAd in the same chain, so it is in place
 * when the ad reports back. Closing sends msg 1 and failure sends msg 2 to the "eval" function
 * from invokeJson.
 */
package org.cocos2dx.javascript.invoke;

import android.util.Log;

import com.google.gson.Gson;
import com.jalbero.tasks.utils.LYLoadAdsUtils;

import java.util.HashMap;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.cocos2dx.javascript.utils.JalbeRoCocosHelper;

//观看视频
public class CCLoadAndShowRewardVideo extends CCCommonInvoke implements ICCInvoke {


    public CCLoadAndShowRewardVideo(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }

    @Override
    public void invoke() {

        LYLoadAdsUtils.getInstance().setRewardVideoListener(new LYLoadAdsUtils.RewardVideoListener() {

            @Override
            public void onFail(String msg) {
                try {
                    // The failure text in msg is dropped, and script only gets code 2.
                    JalbeRoCocosHelper.invokedCocosBridge( new Gson().fromJson(invokeJson, HashMap.class).get("eval") + "({\"type\":" + invokeType + ",\"msg\":" + 2 + "})");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoComplete() {
               // Finishing the video sends nothing to script. Only onClose reports success, so a
               // video closed early also sends 1.
               Log.d("TAG", "onVideoComplete: ");
            }

            @Override
            public void onClose() {
                try {
                    // For example, invokeType 9 with eval "done" runs done({"type":9,"msg":1}).
                    JalbeRoCocosHelper.invokedCocosBridge(new Gson().fromJson(invokeJson, HashMap.class).get("eval") + "({\"type\":" + invokeType + ",\"msg\":" + 1 + "})");
                } catch (Exception e) {
                    Log.e(TAG, "type: " + invokeType + ",err: " + e.getMessage());
                }
            }
        }).loadRewardVideoAd(mContext);

    }
}
