/*
 * Reward-video variant that echoes a caller-supplied "result" back to script. The message is
 * prefixed "success_" on close and "fail_" on failure. invokeJson is parsed once, before the
 * listener is set, and both callbacks share the eval and result captured from that parse.
 * Finishing the video is only logged.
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
@Deprecated
public class CCLoadAndShowRewardVideoYang extends CCCommonInvoke implements ICCInvoke {


    public CCLoadAndShowRewardVideoYang(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }

    @Override
    public void invoke() {

        // Gson turns JSON numbers into Double in this map, so a numeric "result" or "eval" makes
        // the cast throw out of invoke. A missing key gives null, which is joined into the text as
        // "null".
        HashMap map = new Gson().fromJson(invokeJson, HashMap.class);
        final String eval = (String) map.get("eval");
        final String result = (String) map.get("result");
        LYLoadAdsUtils.getInstance().setRewardVideoListener(new LYLoadAdsUtils.RewardVideoListener() {

            @Override
            public void onFail(String msg) {
                try {
                    // result is put into the message quoted after "fail_", so the script side
                    // reads it as a string.
                    JalbeRoCocosHelper.invokedCocosBridge(eval + "({\"type\":" + invokeType + ",\"msg\": \"fail_" + result + "\"})");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoComplete() {
                // The log uses the literal tag "TAG", not the inherited TAG.
                Log.d("TAG", "onVideoComplete: ");
            }

            @Override
            public void onClose() {
                try {
                    // For example, invokeType 7 with result "r1" sends {"type":7,"msg":
                    // "success_r1"} to eval.
                    JalbeRoCocosHelper.invokedCocosBridge(eval + "({\"type\":" + invokeType + ",\"msg\": \"success_" + result + "\"})");
                } catch (Exception e) {
                    Log.e(TAG, "type: " + invokeType + ",err: " + e.getMessage());
                }
            }
        }).loadRewardVideoAd(mContext);

    }
}
