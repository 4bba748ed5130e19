/*
 * Reads ad settings for the current channel from a JSON file in the app's assets. Both methods
 * first try the file adconfig_<channel>, fall back to adconfig when that text is empty, and parse
 * the text again on every call, with no caching. The string constants are the keys looked up in
 * that JSON; for example, DownloadAdUtils fetches its slot id with the cpd key.
 */
package com.jalbero.tasks.ads;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.utils.LYAssetsUtils;
import com.jalbero.tasks.LYGameTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSlotConfig {

    /**
     * Key names in the adconfig JSON, passed as the key argument of getAdConfig or getAdId.
     */
    public static final String splash = "splash";//开屏
    public static final String full_chaping = "full_chaping";//全屏插屏
    public static final String full_video = "full_video";//全屏视频
    public static final String chaping = "chaping";//插屏广告
    public static final String banner = "banner";//banner广告
    public static final String native_cutdown = "native_cutdown";
    public static final String reward_video = "reward_video";//激励视频广告
    public static final String feeds = "feeds";//信息流
    public static final String cpd = "cpd";
    public static final String chaping_chance = "chaping_chance";

    /**
     * 从assets中获取 adconfig 对应的配置
     */
    public static int getAdConfig(Context context, String key) {
        // The channel picks the file tried first; with channel x the name is adconfig_x.
        String channel = LYGameTaskManager.getInstance().getChannel();
        String json = LYAssetsUtils.getAssetsFileString(context, "adconfig_" + channel);//优先从adconfig_xx的配置文件中取值
        if (TextUtils.isEmpty(json)) {
            json = LYAssetsUtils.getAssetsFileString(context, "adconfig");//适应 /assets/adconfig配置文件
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt gives 0 for a key that is missing or not numeric, so 0 and -1 mean different
            // things: -1 comes back only when the text fails to parse.
            return jsonObject.optInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 从assets中获取 广告id
     */
    public static String getAdId(Context context, String key) {
        String channel = LYGameTaskManager.getInstance().getChannel();
        String json = LYAssetsUtils.getAssetsFileString(context, "adconfig_" + channel);//优先从adconfig_xx的配置文件中取值
        if (TextUtils.isEmpty(json)) {
            json = LYAssetsUtils.getAssetsFileString(context, "adconfig");//适应 /assets/adconfig配置文件
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives an empty string for a missing key, the same value as the
            // parse-failure return below.
            return jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
