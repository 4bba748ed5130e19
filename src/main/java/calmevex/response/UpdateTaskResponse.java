/*
 * Picks one app-install task from a reply and prepares its tracking URLs. On code 200 it walks the
 * "task_info" array and skips entries whose package is installed or already has a TaskReporter
 * record. It fills data from the first remaining entry and returns. That entry's show, click,
 * download and install URL arrays go into trackingUrls under codes 1000 to 1003, and any URL that
 * carries this app's app_id is first passed through signUrl.
 */
package calmevex.response;

import android.net.Uri;
import android.text.TextUtils;

import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYMd5;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.encryp.EncrypUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYUpdateTaskInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import calmevex.report.TaskReporter;
import calmevex.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTaskResponse extends LYBaseResponse<LYUpdateTaskInfo> {


    @Override
    public void parseData(String result) {
        setResponse(result);
        try {
            JSONObject object = new JSONObject(result);
            setResultCode(object.optInt("code"));
            if(object.has("msg")){
                setMsg(object.optString("msg"));
            }else if(object.has("message")){
                setMsg(object.optString("message"));
            }
            if (getResultCode() == 200) {
                    // optJSONArray returns null when the key is missing or not an array, so both
                    // cases leave data unset.
                    JSONArray array = object.optJSONArray("task_info");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            if (item != null) {
                                String package_name = item.optString("package_name");
                                String appName = item.optString("app_name");

                               // Either condition alone is enough to skip an entry: the package is
                               // installed, or TaskReporter already holds a record for it.
                               if(LYPackageUtils.isInstall(LYGameTaskManager.getInstance().getAppContext(),package_name)|| TaskReporter.findRecord(LYGameTaskManager.getInstance().getAppContext(), package_name) !=null){
                                   LYLog.d("LYGetUpdateTaskResponse",appName+"_"+package_name+"已安装过");
                                   continue;
                               }
                               // A new object is built for each accepted entry, but because of the
                               // return below at most one entry ever becomes data.
                               data = new LYUpdateTaskInfo();
                                data.package_name = package_name;
                                data.price = object.optString("price");
                                data.app_name = item.optString("app_name");
                                data.icon = item.optString("icon");
                                data.download_url = item.optString("download_url");
                                data.package_md5 = item.optString("package_md5");
                                data.file_size = item.optLong("file_size");
                                // Maps each JSON tracking key to the numeric event code used as
                                // its trackingUrls key; for example, an item's "click" array ends
                                // up under 1001.
                                HashMap<String, Integer> map = new HashMap<>();
                                map.put("show", 1000);
                                map.put("click", 1001);
                                map.put("download", 1002);
                                map.put("install", 1003);
                                Set<String> keySet = map.keySet();
                                // HashMap iteration order is unspecified, but each key fills its
                                // own trackingUrls slot, so the order does not change the result.
                                for (String s : keySet) {
                                    if (item.has(s)) {
                                        JSONArray array2 = item.optJSONArray(s);
                                        if (array2 != null && array2.length() > 0) {

                                            List<String> list = new ArrayList<>();
                                            for (int j = 0; j < array2.length(); j++) {
                                                String url = array2.optString(j);
                                                // Only URLs that contain "app_id=" followed by this
                                                // app's id are signed; all other URLs are added
                                                // unchanged.
                                                if (url.contains("app_id=" + LYGameTaskManager.getInstance().getAppId())) {
                                                    url = signUrl(url);
                                                }
                                                list.add(url);
                                            }
                                            data.trackingUrls.put(map.get(s), list);
                                        }
                                    }
                                }
                                // Stops at the first usable entry, so later entries in the array
                                // are never read.
                                return;
                            }
                        }
                    }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Expects url to already have a query string, since the token is appended with "&". It then
     * builds a sign string from four query parameters sorted by name, joining the non-empty ones
     * as key=value with "&". Next it appends "&key=" and the lowercased sign key, and MD5-hashes
     * the result. For example, with action_type=2, task_type=5, token T and no package_info, the
     * hashed string is "action_type=2&task_type=5&token=T&key=k". The method returns the tokenized
     * URL plus "&sign=" and that hash.
     */
    public final String signUrl(String url){
        String url1 = StringUtils.newBuilderWith(url, "&token=").append(LYGameTaskManager.getInstance().getUserInfo().token).toString();
        Uri uri = Uri.parse(url1);

        List<String> keys = new ArrayList<>();
        keys.add("token");
        keys.add("action_type");
        keys.add("package_info");
        keys.add("task_type");

        // Sorting fixes the order of parameters in the sign string, whatever order the list was
        // filled in.
        Collections.sort(keys);
        String params="";
        for(int i = 0; i < keys.size(); i++)
        {
            String key = keys.get(i);
            String value = uri.getQueryParameter(key);
            LYLog.d("LYGetUpdateTaskResponse","key="+key+"_value="+("token".equals(key) ? "***" : value));
            // Missing or empty parameters are left out entirely rather than written as "key=".
            if (!TextUtils.isEmpty(value)) {
                if (params.length() == 0) {
                    params=StringUtils.concat4(params,key, "=",value) ;
                } else {
                    params=StringUtils.concat5(params,"&",key, "=", value);
                }
            }
        }
        String signKey = EncrypUtils.getSignKey(LYGameTaskManager.getInstance().getAppContext(),LYGameTaskManager.getInstance().getAppId(), LYGameTaskManager.getInstance().getChannel());
        // the signing key itself is kept out of the log
        LYLog.v("LYGetUpdateTaskResponse", "params: " + params.replaceAll("(^|&)token=.*$", "$1token=***"));
        params=StringUtils.newBuilderWith(params,"&key=").append(signKey.toLowerCase()).toString();

        signKey = LYMd5.md5(params);
        return url1 + "&sign=" + signKey;
    }

}
