/*
 * Parses the main task list reply into a MainTaskInfo that holds the total cash and one item per
 * "list" entry. For items of type 2, the "task" array is scanned for the first app that is neither
 * installed nor already recorded by TaskReporter. That app's details, and its tracking URLs
 * grouped by action code, go into the item's update-task info. Tracking URLs aimed at this app id
 * are passed through buildSignedUrl, which appends the user token and an MD5 signature.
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
import com.jalbero.tasks.model.MainTaskInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import calmevex.report.TaskReporter;
import calmevex.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTaskResponse extends LYBaseResponse<MainTaskInfo> {
    /**
     * Appends the user token and then builds a signing string from only four query keys, in sorted
     * order, leaving out any with empty values. It adds "&key=" and the lower-cased sign key, and
     * the MD5 of that string becomes the "sign" parameter. Example: with action_type=1001,
     * task_type=3 and token t, the string is "action_type=1001&task_type=3&token=t&key=" followed
     * by the sign key.
     */
    public final String buildSignedUrl(String str) {
        // The input must already contain a query part, or the token appended with "&" is not read
        // back below as a query parameter.
        String url = StringUtils.newBuilderWith(str, "&token=").append(LYGameTaskManager.getInstance().getUserInfo().token).toString();
        Uri uri = Uri.parse(url);
        ArrayList keys = new ArrayList();
        keys.add("token");
        keys.add("action_type");
        keys.add("package_info");
        keys.add("task_type");
        // Sorting makes the field order fixed, whatever order the fields have in the URL:
        // action_type, package_info, task_type, token.
        Collections.sort(keys);
        String query = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            String queryParameter = uri.getQueryParameter(key);
            // The user token is not written to the log
            LYLog.d("LYGetMainTaskListResponse", "key=" + key + "_value=" + ("token".equals(key) ? "***" : queryParameter));
            // Empty or absent parameters are left out entirely rather than written as "key=".
            if (!TextUtils.isEmpty(queryParameter)) {
                // The first field gets no leading "&".
                if (query.length() == 0) {
                    query = StringUtils.concat4(query, key, "=", queryParameter);
                } else {
                    query = StringUtils.concat5(query, "&", key, "=", queryParameter);
                }
            }
        }
        // The sign key is derived from the app context, app id and channel, and is lower-cased
        // before being joined.
        String signKey = EncrypUtils.getSignKey(LYGameTaskManager.getInstance().getAppContext(), LYGameTaskManager.getInstance().getAppId(), LYGameTaskManager.getInstance().getChannel()).toLowerCase();
        StringBuilder builder = StringUtils.newBuilderWith(query, "&key=");
        builder.append(signKey);
        String params = builder.toString();
        String loggedToken = uri.getQueryParameter("token");
        // The logged copy masks the token value; when there is no token, the query is logged
        // unchanged.
        LYLog.v("LYGetMainTaskListResponse", "params: " + (TextUtils.isEmpty(loggedToken) ? query : query.replace("token=" + loggedToken, "token=***")));
        // The sign key is part of the hashed string, but it never appears in the returned URL.
        return url + "&sign=" + LYMd5.md5(params);
    }

    @Override // com.jalbero.base.web.response.LYBaseResponse
    public void parseData(String str) {
        setResponse(str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            setResultCode(jsonObject.optInt("code"));
            if (jsonObject.has("msg")) {
                setMsg(jsonObject.optString("msg"));
            } else if (jsonObject.has("message")) {
                setMsg(jsonObject.optString("message"));
            }
            if (getResultCode() == 200) {
                // A new MainTaskInfo with an empty item list is created on every 200 reply, so
                // items is non-null even when "list" is absent.
                this.data = new MainTaskInfo();
                this.data.total_cash = jsonObject.optString("total_cash");
                this.data.items = new ArrayList<>();
                JSONArray list = jsonObject.optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject itemJson = list.optJSONObject(i);
                        MainTaskInfo.MainTaskItem item = new MainTaskInfo.MainTaskItem();
                        item.title = itemJson.optString("title");
                        item.reward = itemJson.optString("reward");
                        item.type = itemJson.optInt("type");
                        // Only type 2 items can carry an app offer; items of other types keep just
                        // title, reward and type.
                        if (item.type == 2 && itemJson.has("task")) {
                            JSONArray tasks = itemJson.optJSONArray("task");
                            if (tasks != null && tasks.length() > 0) {
                                for (int i2 = 0; i2 < tasks.length(); i2++) {
                                    JSONObject task = tasks.optJSONObject(i2);
                                    if (task != null) {
                                        String packageName = task.optString("package_name");
                                        String appName = task.optString("app_name");
                                        // An app qualifies only if it is not installed and
                                        // TaskReporter holds no task for its package.
                                        if (!LYPackageUtils.isInstall(LYGameTaskManager.getInstance().getAppContext(), packageName) && TaskReporter.getTaskByPackage(LYGameTaskManager.getInstance().getAppContext(), packageName) == null) {
                                            item.lyUpdateTaskInfo = new LYUpdateTaskInfo();
                                            item.lyUpdateTaskInfo.app_name = task.optString("app_name");
                                            item.lyUpdateTaskInfo.icon = task.optString("icon");
                                            item.lyUpdateTaskInfo.download_url = task.optString("download_url");
                                            item.lyUpdateTaskInfo.package_name = packageName;
                                            item.lyUpdateTaskInfo.package_md5 = task.optString("package_md5");
                                            item.lyUpdateTaskInfo.file_size = task.optLong("file_size");
                                            // Maps each JSON action key to the numeric code that
                                            // keys trackingUrls. HashMap iteration order is
                                            // unspecified, but each action is stored under its own
                                            // code, so the order does not affect the result.
                                            HashMap<String, Integer> actionTypes = new HashMap<>();
                                            actionTypes.put("show", 1000);
                                            actionTypes.put("click", 1001);
                                            actionTypes.put("download", 1002);
                                            actionTypes.put("install", 1003);
                                            for (String action : actionTypes.keySet()) {
                                                if (task.has(action)) {
                                                    JSONArray urlArray = task.optJSONArray(action);
                                                    if (urlArray != null && urlArray.length() > 0) {
                                                        ArrayList urls = new ArrayList();
                                                        for (int i3 = 0; i3 < urlArray.length(); i3++) {
                                                            String trackingUrl = urlArray.optString(i3);
                                                            // Only URLs containing this app's app_id are signed;
                                                            // any other URL is stored as given.
                                                            if (trackingUrl.contains("app_id=" + LYGameTaskManager.getInstance().getAppId())) {
                                                                trackingUrl = buildSignedUrl(trackingUrl);
                                                            }
                                                            urls.add(trackingUrl);
                                                        }
                                                        ((Map) item.lyUpdateTaskInfo.trackingUrls).put(actionTypes.get(action), urls);
                                                    }
                                                }
                                            }
                                            // Only the first app that is not yet installed is offered
                                            break;
                                        }
                                        // Reached only for apps skipped because they are installed
                                        // or already recorded; it logs the app and package names,
                                        // and the loop moves on to the next task.
                                        LYLog.d("LYGetMainTaskListResponse", appName + "_" + packageName + "已安装过");
                                    }
                                }
                            }
                        }
                        // Every item is added whether or not an app offer was found, so
                        // lyUpdateTaskInfo may stay unset.
                        this.data.items.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
