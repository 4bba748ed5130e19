/*
 * Keeps two small maps, bubble times and sound switches, each saved as one JSON string in
 * LYConfigUtils under its own key. Each setter reads the whole map, changes one entry and writes
 * it all back, so entries of other types are kept.
 */
package com.jalbero.tasks.handler;

import android.content.Context;
import android.text.TextUtils;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYJson;

import java.util.HashMap;

public class GameSetting {
    public static String BUBBLE_TIMES = "game_bubble_time";
    public static String SOUND_ENABLE = "game_sound_enable";

    /**
     * Writing empty strings resets both maps, because the getters turn an empty string into a new
     * empty map.
     */
    public static void clearAll(Context context) {
        LYConfigUtils.setString(context, BUBBLE_TIMES, "");
        LYConfigUtils.setString(context, SOUND_ENABLE, "");
    }

    /**
     * 读取已保存的气泡时间，没有时返回空表
     */
    public static HashMap<String, Long> getBubblesTime(Context context) {
        String jsonStr = LYConfigUtils.getString(context, BUBBLE_TIMES);
        HashMap<String, Long> map = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            map = LYJson.parseObject(jsonStr, HashMap.class);
        }
        return map == null ? new HashMap<String, Long>() : map;
    }

    /**
     * 读取已保存的声音开关，没有时返回空表
     */
    public static HashMap<String, Boolean> getMusicEnable(Context context) {
        String jsonStr = LYConfigUtils.getString(context, SOUND_ENABLE);
        HashMap<String, Boolean> map = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            map = LYJson.parseObject(jsonStr, HashMap.class);
        }
        return map == null ? new HashMap<String, Boolean>() : map;
    }

    /**
     * 保存某一类型的气泡时间
     */
    public static void setBubblesTime(Context context, String type, long times) {
        HashMap<String, Long> ret = getBubblesTime(context);
        ret.put(type, times);
        String jsonStr = LYJson.toJson(ret);
        LYConfigUtils.setString(context, BUBBLE_TIMES, jsonStr);
    }

    /**
     * 保存某一类型的声音开关
     */
    public static void setMusicEnable(Context context, String type, boolean enable) {
        // For example, if only sound is stored as true, setMusicEnable with type music and false
        // saves a map holding both sound true and music false.
        HashMap<String, Boolean> ret = getMusicEnable(context);
        ret.put(type, enable);
        String jsonStr = LYJson.toJson(ret);
        LYConfigUtils.setString(context, SOUND_ENABLE, jsonStr);
    }
}
