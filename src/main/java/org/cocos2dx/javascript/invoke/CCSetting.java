/*
 * Saves the music and sound flags sent from script, then opens the settings dialog. Each toggle or
 * exit is reported back to the "eval" function in invokeJson. The message encodes which control
 * changed and its new state: music 1/-1, sound 2/-2, exit 0. Malformed JSON or a non-integer flag
 * throws JSONException out of invoke before anything is saved.
 */
package org.cocos2dx.javascript.invoke;

import com.google.gson.Gson;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.dialog.callback.LYSettingCallBack;
import com.jalbero.tasks.handler.GameSetting;

import java.util.HashMap;

import org.cocos2dx.javascript.invoke.common.CCCommonInvoke;
import org.cocos2dx.javascript.invoke.common.ICCInvoke;
import org.cocos2dx.javascript.utils.JalbeRoCocosHelper;
import org.json.JSONException;
import org.json.JSONObject;

//设置
public class CCSetting extends CCCommonInvoke implements ICCInvoke {


    public CCSetting(int invokeType, String invokeCB) {
        super(invokeType, invokeCB);
    }

    @Override
    public void invoke() throws JSONException {
        JSONObject json = new JSONObject(invokeJson);
        // Both flags default to 1, meaning on, when their keys are absent.
        int music = 1;
        int sound = 1;
        if (json.has("music")) {
            music = json.getInt("music");
        }
        // The script sends the sound flag under "voice", and it is saved below under "sound".
        if (json.has("voice")) {
            sound = json.getInt("voice");
        }
        // Only the value 1 counts as enabled, so 0, -1 or 2 all turn the setting off.
        GameSetting.setMusicEnable(mContext, "music", music == 1);
        GameSetting.setMusicEnable(mContext, "sound", sound == 1);

        // The dialog's initial state comes from getMusicEnable as just saved, not from the local
        // variables.
        LYGameTaskManager.getInstance().showSetting(mContext,GameSetting.getMusicEnable(mContext), new LYSettingCallBack() {


            @Override
            public void music(boolean b) {
                // Music on gives 1 and off gives -1. For example, muting music sends
                // {"type":T,"msg":-1}.
                int i = b ? 1 : -1;
                try {
                    JalbeRoCocosHelper.invokedCocosBridge(new Gson().fromJson(invokeJson, HashMap.class).get("eval") + "({\"type\":" + invokeType + ",\"msg\":" + i + "})");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void sound(boolean b) {
                // Sound uses ±2, so script can tell it apart from music's ±1.
                int i = b ? 2 : -2;
                try {
                    JalbeRoCocosHelper.invokedCocosBridge(new Gson().fromJson(invokeJson, HashMap.class).get("eval") + "({\"type\":" + invokeType + ",\"msg\":" + i + "})");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exit() {
                try {
                    // Exit sends 0, which is distinct from both toggle codes.
                    JalbeRoCocosHelper.invokedCocosBridge(new Gson().fromJson(invokeJson, HashMap.class).get("eval") + "({\"type\":" + invokeType + ",\"msg\":" + 0 + "})");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
