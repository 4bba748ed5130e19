package com.jalbero.ads.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.model.AdReportInfo;
import com.jalbero.base.utils.LYAssetsUtils;
import com.jalbero.base.utils.LYBase64;
import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告填充率统计
 * The record is one Base64 JSON text (read back with flags 0) in ".liyanmobi/db/<pkg>/ad_fill_rate" on external
 * storage, or in the app's private file "ad_fill_rate" when that directory cannot be made, the
 * same places LYRewardVideoView reads next_request_time from. It holds today's request and
 * success counts per platform and ad type (AdReportInfo), and is sent as "ad_data".
 */
public final class AdReportUtils {

    public static final String TAG = "AdFillRateUtils";

    /**
     * From this many failed requests in a row, the next request is held back.
     */
    public static final int FAIL_LIMIT = 5;
    // 每多失败一次，多等待的时间
    public static final long FAIL_WAIT_TIME = 60 * 1000;
    // 最长等待时间
    public static final long MAX_WAIT_TIME = 10 * 60 * 1000;

    /**
     * 读取文件内容，文件不存在或读取失败时返回空字符串
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file reads as empty text, which callers treat as no record.
            return "";
        }
        try {
            return LYAssetsUtils.readText(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean writeFile(String path, String content) {
        FileOutputStream out = null;
        try {
            // Overwrites the whole file each time; nothing is appended.
            out = new FileOutputStream(path);
            out.write(content.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 统计文件路径：外部存储目录可用时放在外部存储，否则放在应用私有目录
     */
    public static String getFilePath(Context context) {
        String dirPath = new File(Environment.getExternalStorageDirectory(),
                ".liyanmobi/db/" + context.getPackageName() + "/").getAbsolutePath();
        // mkdirs is tried on every call. If the directory still does not exist, the private file
        // is used instead.
        if (!new File(dirPath).exists()) {
            new File(dirPath).mkdirs();
        }
        if (!new File(dirPath).exists()) {
            // The two locations hold separate records; which one is read depends on whether the
            // external directory exists at the time.
            return context.getFileStreamPath("ad_fill_rate").getAbsolutePath();
        }
        return new File(dirPath, "ad_fill_rate").getAbsolutePath();
    }

    /**
     * 读取统计记录，没有记录或记录无法解析时返回空对象
     */
    public static JSONObject readRecord(Context context) {
        String content = readFile(getFilePath(context));
        if (!TextUtils.isEmpty(content)) {
            try {
                // Any decode or parse error yields an empty record, which reportAd then treats as
                // a new day with no failures.
                return new JSONObject(new String(LYBase64.decode(content, 0)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    /**
     * 获取上报的广告统计数据（"ad_data" 参数），没有记录时返回空字符串
     */
    public static synchronized String getReportData(Context context) {
        if (context == null) {
            return "";
        }
        // Returns the stored Base64 text as is, not the decoded JSON.
        return readFile(getFilePath(context));
    }

    /**
     * 记录一次广告请求
     *
     * @param kind     0 请求失败，1 请求成功（展示）
     * @param platform 广告平台
     * @param adType   广告类型
     * @param ecpm     成功时的 ecpm，可为空
     */
    public static synchronized void reportAd(Activity activity, int kind, String platform, String adType, String ecpm) {
        if (activity == null) {
            return;
        }
        try {
            // Class-level synchronization keeps this read-modify-write from interleaving with
            // another call in this process.
            JSONObject record = readRecord(activity);
            // 统计按天记录，换天后重新统计
            String today = LYDateUtils.getToday();
            // A missing or different date starts a fresh list; fail_count and next_request_time
            // carry over across days.
            if (!today.equals(record.optString("date"))) {
                record.put("date", today);
                record.put("list", new JSONArray());
            }
            List<AdReportInfo> infos = parseList(record.optJSONArray("list"));
            // Creates the platform and ad type entry on first use, so the item is always part of
            // infos.
            AdReportInfo.Item item = findItem(infos, platform, adType);
            item.request += 1;
            if (kind == 1) {
                item.succeed += 1;
                if (!TextUtils.isEmpty(ecpm)) {
                    // Kept as raw text, even when it does not parse as a number.
                    item.ecpm.add(ecpm);
                    // Worked: an ecpm of "25.5" adds 0.0255 to income.
                    try {
                        // ecpm 为千次展示收益，单次收益为其千分之一
                        item.income += Float.parseFloat(ecpm) / 1000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The whole list is written back, rebuilt from the parsed objects.
            record.put("list", toJson(infos));

            // Failed requests in a row push the next request out, by FAIL_WAIT_TIME for each one
            // from FAIL_LIMIT on, up to MAX_WAIT_TIME; a success clears the wait. Times are on the
            // manager's web clock, as LYRewardVideoView compares them with webTime.
            int failCount = record.optInt("fail_count");
            // Any kind other than 1 counts as a failure.
            if (kind == 1) {
                failCount = 0;
                record.put("next_request_time", 0);
            } else {
                failCount += 1;
                // Below FAIL_LIMIT, the stored next_request_time is left as it was.
                if (failCount >= FAIL_LIMIT) {
                    // Worked: the 5th failure in a row waits 1 minute and the 6th waits 2; from
                    // the 14th on, the 10 minute cap applies.
                    long waitTime = Math.min(FAIL_WAIT_TIME * (failCount - FAIL_LIMIT + 1), MAX_WAIT_TIME);
                    // Falls back to the device clock when no manager exists.
                    long now = LYAdManagerFactory.getLYAdManager() != null
                            ? LYAdManagerFactory.getLYAdManager().getWebTime() : System.currentTimeMillis();
                    record.put("next_request_time", now + waitTime);
                }
            }
            record.put("fail_count", failCount);

            LYLog.d(TAG, "reportAd: " + kind + "_" + platform + "_" + adType + "_" + ecpm + "|failCount=" + failCount);
            // Stored as Base64 of the UTF-8 JSON on one line; the result of writeFile is not
            // checked.
            writeFile(getFilePath(activity), Base64.encodeToString(record.toString().getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or non-object entries are skipped; missing fields read as empty text and 0.
     */
    public static List<AdReportInfo> parseList(JSONArray array) {
        List<AdReportInfo> infos = new ArrayList<>();
        if (array == null) {
            return infos;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            AdReportInfo info = new AdReportInfo();
            info.platform = obj.optString("platform");
            JSONArray items = obj.optJSONArray("list");
            if (items != null) {
                for (int j = 0; j < items.length(); j++) {
                    JSONObject itemObj = items.optJSONObject(j);
                    if (itemObj == null) {
                        continue;
                    }
                    AdReportInfo.Item item = new AdReportInfo.Item();
                    item.adType = itemObj.optString("ad_type");
                    item.request = itemObj.optInt("request");
                    item.succeed = itemObj.optInt("succeed");
                    item.income = (float) itemObj.optDouble("income", 0);
                    JSONArray ecpms = itemObj.optJSONArray("ecpm");
                    if (ecpms != null) {
                        for (int k = 0; k < ecpms.length(); k++) {
                            item.ecpm.add(ecpms.optString(k));
                        }
                    }
                    info.list.add(item);
                }
            }
            infos.add(info);
        }
        return infos;
    }

    /**
     * The inverse of parseList, with the same keys.
     */
    public static JSONArray toJson(List<AdReportInfo> infos) throws JSONException {
        JSONArray array = new JSONArray();
        for (AdReportInfo info : infos) {
            JSONObject obj = new JSONObject();
            obj.put("platform", info.platform);
            JSONArray items = new JSONArray();
            for (AdReportInfo.Item item : info.list) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("ad_type", item.adType);
                itemObj.put("request", item.request);
                itemObj.put("succeed", item.succeed);
                itemObj.put("income", item.income);
                itemObj.put("ecpm", new JSONArray(item.ecpm));
                items.put(itemObj);
            }
            obj.put("list", items);
            array.put(obj);
        }
        return array;
    }

    /**
     * 找到平台和类型对应的统计项，没有时新建
     */
    public static AdReportInfo.Item findItem(List<AdReportInfo> infos, String platform, String adType) {
        AdReportInfo info = null;
        for (AdReportInfo it : infos) {
            // Platform and type are matched exactly, case included.
            if (it.platform.equals(platform)) {
                info = it;
                break;
            }
        }
        // An unknown platform is appended with no items yet.
        if (info == null) {
            info = new AdReportInfo();
            info.platform = platform;
            infos.add(info);
        }
        for (AdReportInfo.Item it : info.list) {
            if (it.adType.equals(adType)) {
                return it;
            }
        }
        AdReportInfo.Item item = new AdReportInfo.Item();
        item.adType = adType;
        info.list.add(item);
        return item;
    }
}
