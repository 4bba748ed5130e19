/*
 * Loads and shows a rewarded video through RewardVideoUtils and reports the result by calling the
 * game's "eval" function with a bare number: 1 on success and 2 on error. The function name is
 * read once before the ad starts, and both listener callbacks capture it.
 */
package org.cocos2dx.javascript.invoke;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.task.RewardVideoUtils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.cocos2dx.javascript.utils.JalbeRoCocosHelper;
import org.json.JSONException;

/**
 * 看广告视频
 */
public class CCWatchsVideo extends CCCommonInvoke implements ICCInvoke {


    public CCWatchsVideo(int type, String json) {
        super(type, json);
    }

    @Override
    public void invoke() throws JSONException {
        // This parse sits outside any try block, so malformed JSON throws out of invoke before any
        // ad is requested.
        Map<String, String> r = new Gson().fromJson(invokeJson, HashMap.class);
        String eval = r.get("eval");
        // mContext must be an Activity here; any other context makes this cast throw.
        RewardVideoUtils rewardVideoUtils = new RewardVideoUtils((Activity) mContext);
        rewardVideoUtils
                .loadAndShowRewardVideo(47, false, false,
                        new OnSucceedListener() {
                            @Override
                            public void onSucceed() {
                                try {
                                    // Unlike the other handlers, no type object is passed. With
                                    // eval "cb", success runs cb(1).
                                    JalbeRoCocosHelper.invokedCocosBridge(eval + "(1)");
                                } catch (Exception e) {
                                    Log.e(TAG,
                                            "type: " + invokeType + ",err: " + e.getMessage());
                                }
                            }

                            @Override
                            public void onError(String error) {
                                try {
                                    // With eval "cb", an error runs cb(2). A failure to call the
                                    // bridge is only logged.
                                    JalbeRoCocosHelper.invokedCocosBridge(eval + "(2)");
                                } catch (Exception e) {
                                    Log.e(TAG,
                                            "type: " + invokeType + ",err: " + e.getMessage());
                                }
                            }
                        });
    }
}
