/*
 * Plays a rewarded video when the game asks to open a treasure box, and reports the result through
 * the game's "eval" callback. invoke checks checkNumber(37), registers a listener on the
 * LYLoadAdsUtils instance and then loads the ad. Results arrive later through the listener, not as
 * a return value of invoke.
 */
package org.cocos2dx.javascript.invoke;

import com.google.gson.Gson;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYLoadAdsUtils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.cocos2dx.javascript.utils.JalbeRoCocosHelper;

/**
 * 开宝箱
 */
public class CCTreasureBox extends CCCommonInvoke implements ICCInvoke {

    public CCTreasureBox(int type, String json) {
        super(type, json);
    }

    @Override
    public void invoke() {
        // When the check fails, no ad is loaded and the game gets no callback.
        if (!checkNumber(37)) {
            return;
        }

        // The listener is set before loadRewardVideoAd so that callbacks from this load reach it.
        LYLoadAdsUtils.getInstance()
                .setRewardVideoListener(new LYLoadAdsUtils.RewardVideoListener() {
                    // Completion sends nothing; the game learns of success only from onClose.
                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onFail(String msg) {
                        try {
                            Map<String, String> r = new Gson().fromJson(invokeJson, HashMap.class);
                            // Failure sends msg 2. With eval "cb" and type 10013, this runs
                            // cb({"type":10013,"msg":2}).
                            JalbeRoCocosHelper.invokedCocosBridge(
                                    r.get("eval") + "({\"type\":" + invokeType + ",\"msg\":2})");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClose() {

                        try {
                            Map<String, String> r = new Gson().fromJson(invokeJson, HashMap.class);
                            JalbeRoCocosHelper.invokedCocosBridge(
                                    r.get("eval") + "({\"type\":" + invokeType + ",\"msg\":1})");
                            // The box reward request runs only after msg 1 is sent. It is skipped
                            // if parsing or sending throws.
                            LYGameTaskManager.getInstance().redPacketsGroupRequest(mContext,
                                    37,
                                    "TREASURE_BOX");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).loadRewardVideoAd(mContext);
    }
}
