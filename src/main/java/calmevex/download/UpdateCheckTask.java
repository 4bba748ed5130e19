/*
 * Checks the server for a newer app version and reports the result to the update manager's
 * handler. It posts the package name, channel and installed version code. On a newer version it
 * fills the manager's download URL, notes and force flag, saves the new code, then sends message
 * 0. Every other outcome, including any exception, ends in message 1.
 */
package calmevex.download;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.jalbero.base.http.LYHttpUtils;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateCheckTask implements Runnable {
    public final UpdateManager manager;

    public UpdateCheckTask(UpdateManager updateManager) {
        this.manager = updateManager;
    }

    @Override
    public void run() {
        try {
            // The installed version is read as a long, and the server's int version is compared
            // against it below.
            long versionCode = LYPackageUtils.getAppVersion(this.manager.context, this.manager.context.getPackageName());
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("package_name", this.manager.context.getPackageName());
            hashMap.put("channel_name", LYGameTaskManager.getInstance().getChannel());
            hashMap.put("version_code", versionCode);
            String response = LYHttpUtils.postForm("http://sdk.vendor.example/one-wave-news/app-update", hashMap);
            // A null or empty response skips parsing and falls through to the no-update message.
            if (!TextUtils.isEmpty(response)) {
                LYLog.i("checkUpdate onResponse", response);
                JSONObject json = new JSONObject(response);
                // optInt yields 0 when code is absent, so a reply without it counts as no update.
                if (json.optInt("code") == 200) {
                    int optInt = json.optInt("version_code");
                    // Only a strictly higher version counts: server 13 against installed 12 sends
                    // message 0, while server 12 sends message 1. A missing version_code reads as
                    // 0 and never wins.
                    if (optInt > versionCode) {
                        this.manager.downloadUrl = json.optString("download_url");
                        this.manager.content = json.optString("content");
                        // The manager fields are filled before the message is sent, so they are in
                        // place when the handler gets message 0.
                        UpdateManager.setForce(this.manager, json.optBoolean("force"));
                        LYConfigUtils.setInt(this.manager.context, "new_version_code", optInt);
                        Bundle bundle = new Bundle();
                        Message message = new Message();
                        message.setData(bundle);
                        message.what = 0;
                        this.manager.handler.sendMessage(message);
                        // Returning here keeps the failure message below from also being sent.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on an empty reply, a non-200 code, no newer version, or any exception.
        this.manager.handler.sendEmptyMessage(1);
    }
}
