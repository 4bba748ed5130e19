/*
 * Fetches ad slot configuration from a server, keeps the raw JSON in local config storage, and
 * parses it into an in-memory map from ad key to a list of AdConfig2 places. syncConfig posts the
 * app id, stores the reply when it differs from the stored copy and reparses it; loadSlotConfig
 * builds slotMap from the stored JSON and copies per-platform app ids into storage. requestSlots
 * answers from slotMap when it has entries, otherwise syncs on a worker thread and answers through
 * the handler. The lookup methods filter one key's list by platform or slot id.
 */
package melralio.slot;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.http.LYHttpUtils;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melralio.ad.AdConfig2;

/**
 * 广告配置管理类
 */
public final class AdConfigHelper {

    public Context context;

    /**
     * 广告位获取结果回调
     */
    public interface AdSlotCallback {
        void onAdSlotResult(List<AdConfig2> list);
    }

    /**
     * 同步广告配置信息
     */
    public static boolean syncConfig(Context context) {
        // Stays false when the reply is empty or matches the stored JSON, so an unchanged config
        // counts as nothing new.
        boolean hasNew = false;
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("app_id", LYAdManagerFactory.getLYAdManager().getAppId());
        String result = LYHttpUtils.postForm("https://sdk.adservice.example/ad-sdk/ads-config", paramMap);
        LYLog.d("AdSlotConfigUtils", "updateSync: " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // time_stamp is blanked before comparing, so replies that differ only in that
                // field compare equal and cause no reload; if parsing fails, the raw text is
                // compared and stored instead.
                jsonObject.put("time_stamp", "");
                result = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String oldJson = LYConfigUtils.getString(context, "ly_ad_slot_json", "");
            if (!result.equals(oldJson)) {
                // Only a changed reply is saved, and hasNew is true only if that saved JSON then
                // parses with code 200.
                LYConfigUtils.setString(context, "ly_ad_slot_json", result);
                //加载广告位置配置信息
                hasNew = getInstance(context).loadSlotConfig();
            }
        }
        return hasNew;
    }

    public static AdConfigHelper instance;

    /**
     * 初始化，加载本地保存的广告位配置
     * Call it on the main thread: the instance is built here, so its handler binds to the main
     * looper before any worker thread reaches getInstance.
     */
    public static void init(Context context) {
        getInstance(context).loadSlotConfig();
    }

    /**
     * 单利构造
     */
    public static synchronized AdConfigHelper getInstance(Context context) {
        // The check runs under the class lock, so concurrent first calls create one instance; the
        // first caller's context is kept and later ones are ignored.
        if (instance == null) {
            instance = new AdConfigHelper(context);
        }
        return instance;
    }

    public AdConfigHelper(Context context) {
        this.context = context;
    }

    /**
     * Handler() binds to the looper of the thread that builds the instance, so handleMessage runs
     * there; what 0 follows a false syncConfig, and what 1 a reload, with the key in obj.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (callback != null) {
                        callback.onAdSlotResult(null);
                    }
                    break;
                case 1:
                    // Runs on every success message, even with no callback, after loadSlotConfig
                    // has stored the new per-platform app ids.
                    LYAdManagerFactory.getLYAdManager().initAdSdks();
                    //正常返回
                    if (callback != null) {
                        String adName = (String) msg.obj;
                        // Null if the new config has no entry for this key.
                        List<AdConfig2> list = slotMap.get(adName);
                        callback.onAdSlotResult(list);
                    }
                    break;
            }
        }
    };

    /**
     * One shared callback: each requestSlots call replaces it, so a worker result that arrives
     * after a newer request goes to the newer callback.
     */
    public AdSlotCallback callback;
    /**
     * Keyed by each list entry's id and filled only by loadSlotConfig.
     */
    public HashMap<String, List<AdConfig2>> slotMap = new HashMap<>();

    /**
     * 请求广告位，先请求广位配置
     */
    public void requestSlots(final String key, AdSlotCallback callback) {
        this.callback = callback;
        // An empty map is first filled from storage, so the network is used only when nothing
        // usable is stored.
        if (slotMap == null || slotMap.size() == 0) {
            loadSlotConfig();
        }
        if (slotMap != null && slotMap.size() > 0) {
            List<AdConfig2> list = slotMap.get(key);
            // Answered on the calling thread without refreshing; the list is null when the key is
            // absent.
            callback.onAdSlotResult(list);
            return;
        }
        //同步请求配置
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The HTTP request runs off the calling thread; its outcome goes back through
                // handler, not straight to callback.
                boolean bln = syncConfig(context);
                if (bln) {
                    Message message = new Message();
                    message.obj = key;
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    // Covers an empty reply and one equal to the stored JSON; in the second case
                    // slotMap stays empty and the callback gets null.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 本地加载广告位置配置信息，存放到内存
     */
    public final synchronized boolean loadSlotConfig() {
        // Synchronized, so two reloads cannot interleave their clear and refill of slotMap.
        String dataMem = LYConfigUtils.getString(context, "ly_ad_slot_json");
        if (TextUtils.isEmpty(dataMem)) {
            return false;
        }
        try {
            JSONObject dataObject = new JSONObject(dataMem);
            int code = dataObject.optInt("code");
            // Any other code, or none, returns false and leaves slotMap and the stored app ids
            // untouched.
            if (code == 200) {
                JSONObject adinfoObject = dataObject.optJSONObject("adinfo");
                if (adinfoObject != null) {
                    // Each platform id present is copied to its own storage key, toutiao to
                    // tt_appid and kuaishou to ks_appid, the rest to name_appid; absent platforms
                    // keep their previous value.
                    if (adinfoObject.has("toutiao")) {
                        String appid = adinfoObject.optString("toutiao");
                        LYConfigUtils.setString(context, "tt_appid", appid);
                    }
                    if (adinfoObject.has("gdt")) {
                        String appid = adinfoObject.optString("gdt");
                        LYConfigUtils.setString(context, "gdt_appid", appid);
                    }
                    if (adinfoObject.has("ylb")) {
                        String appid = adinfoObject.optString("ylb");
                        LYConfigUtils.setString(context, "ylb_appid", appid);
                    }
                    if (adinfoObject.has("dalriria")) {
                        String appid = adinfoObject.optString("dalriria");
                        LYConfigUtils.setString(context, "dalriria_appid", appid);
                    }
                    if (adinfoObject.has("kuaishou")) {
                        String appid = adinfoObject.optString("kuaishou");
                        LYConfigUtils.setString(context, "ks_appid", appid);
                    }
                    if (adinfoObject.has("gromore")) {
                        String appid = adinfoObject.optString("gromore");
                        LYConfigUtils.setString(context, "gromore_appid", appid);
                    }
                }
                JSONArray list = dataObject.optJSONArray("list");
                if (list != null) {
                    // Cleared only when the list array exists, so a reply without one keeps the
                    // old entries yet still returns true.
                    slotMap.clear();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.optJSONObject(i);
                        String id = obj.optString("id");
                        String type = obj.optString("type");
                        JSONArray places = obj.optJSONArray("places");
                        // An entry whose places are missing or empty is skipped and, as the map
                        // was cleared, drops out.
                        if (places != null && places.length() > 0) {
                            List<AdConfig2> slotList = new ArrayList<>();
                            int sumWeight = 0;
                            for (int j = 0; j < places.length(); j++) {
                                JSONObject place = places.optJSONObject(j);
                                AdConfig2 config = new AdConfig2();
                                config.slotId = place.optString("slot_id");
                                config.platform = place.optString("slot_platform");
                                config.lowestBid = place.optInt("slot_lowest_bid");
                                int weight = place.optInt("slot_weight");
                                // weight becomes a running total of positive weights: places
                                // weighted 3, 0 and 5 get 3, 0 and 8, and a zero or negative
                                // weight stores 0 without adding to the total.
                                if (weight > 0) {
                                    sumWeight += weight;
                                    config.weight = sumWeight;
                                } else {
                                    config.weight = 0;
                                }
                                LYLog.d("AdSlotConfigUtils", type + "_" + config.platform+"_"+config.slotId + "_" + config.weight);
                                slotList.add(config);
                            }
                            // A later entry with the same id replaces an earlier one.
                            slotMap.put(id, slotList);
                            LYLog.d("AdSlotConfigUtils", type + ":" + id + ":" + slotList.size());
                        }
                    }
                }
                // True once the code is 200, even when no slot list was present.
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取指定广告名称的，穿山甲位置ID信息
     */
    public AdConfig2 findGromorePlace(String adKey) {
        // Reloads from storage when empty, never from the network.
        if (slotMap == null || slotMap.size() == 0) {
            loadSlotConfig();
        }
        if (slotMap != null && slotMap.size() > 0) {
            List<AdConfig2> list = slotMap.get(adKey);
            if (list != null) {
                for (AdConfig2 config : list) {
                    // optString gives an empty string rather than null for a missing field, so
                    // equals is never called on null; the first gromore place in list order wins.
                    if (config.platform.equals("gromore")) {
                        return config;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取指定广告名称下，所有的其他广告
     */
    public List<AdConfig2> getNonGromoreSlots(String key) {
        if (slotMap == null || slotMap.size() == 0) {
            loadSlotConfig();
        }
        if (slotMap != null && slotMap.size() > 0) {
            List<AdConfig2> list = slotMap.get(key);
            if (list != null) {
                // A new list in the original order; it is empty when every place is gromore, while
                // null means the key or the whole map is missing.
                List<AdConfig2> list2 = new ArrayList<>();
                for (AdConfig2 config : list) {
                    if (config.platform.equals("gromore")) {
                        continue;
                    }
                    list2.add(config);
                }
                return list2;
            }
        }
        return null;
    }

    public List<AdConfig2> getSlotsExcluding(String key, List<String> didList) {
        // Unlike the two lookups above, this does not reload from storage when the map is empty.
        if (slotMap != null && slotMap.size() > 0) {
            List<AdConfig2> list = slotMap.get(key);
            if (list != null) {
                List<AdConfig2> list2 = new ArrayList<>();
                for (AdConfig2 config : list) {
                    if (config.platform.equals("gromore")) {
                        continue;
                    }
                    // didList must be non-null whenever the key has a list; for non-gromore slot
                    // ids a, b and c with didList [b], the result is [a, c].
                    if (didList.contains(config.slotId)) {
                        continue;
                    }
                    list2.add(config);
                }
                return list2;
            }
        }
        return null;
    }

    /**
     * 获取 GroMore 的 appid
     */
    public static String getGromoreAppId(Context context) {
        // Reads the id stored by loadSlotConfig; an empty string when none has been stored.
        return LYConfigUtils.getString(context, "gromore_appid", "");
    }
}
