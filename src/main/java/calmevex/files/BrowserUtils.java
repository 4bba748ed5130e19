/*
 * Builds and starts a VIEW intent for a URL, steering it toward an installed browser.
 * buildViewIntent asks the package manager which activities can browse a plain http address. It
 * picks the first one whose package is in browserPackages, or else the first activity returned,
 * and targets that activity explicitly. openUrl wraps it, starting the intent and swallowing any
 * exception. browserPackages is a public, static, mutable array shared by every call.
 */
package calmevex.files;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * 浏览器工具类
 *
 */
public class BrowserUtils {
    /**
     * Package names accepted as browsers. Only membership is tested, so the order of this array
     * does not decide the choice; the order of the query result does.
     */
    public static String[] browserPackages = {
            "com.android.browser",
            "com.oupeng.browser",
            "com.qihoo.browser",
            "com.qihoo.androidbrowser",
            "com.tencent.mtt",
            "cn.miren.browser",
            "com.UCMobile",
            "com.UCMobile.intl",
            "com.uc.browser",
            "com.android.chrome",
            "com.apc.browser",
            "com.baidu.browser.apps",
            "com.browser2345",
            "com.cplatform.android.cmsurfclient",
            "com.dolphin.browser.xf",
            "com.feisuweb.browser",
            "com.huohoubrowser",
            "com.ijinshan.browser",
            "com.ijinshan.browser_fast",
            "com.iuumobile.browser",
            "com.layar",
            "com.mx.browser",
            "com.mx.browser.free.mx200000006760",
            "com.ninesky.browsercn",
            "com.opera.browser.beta",
            "com.oupeng.mini.android",
            "com.opera.mini.android",
            "com.skyfire.browser",
            "com.solo.browser",
            "com.tiantianmini.android.browser",
            "com.wuzhoubrowser",
            "com.yuedong.browser",
            "mixiaba.com.Browser",
            "org.mozilla.firefox",
            "sogou.mobile.explorer",
            "com.roboo.explorer",
            "com.baidu.browser.apps",
            "com.quark.browser",
            "com.ledu.ebrowser",
            "com.daohang2345",
            "com.lenovo.browser",
            "com.sec.android.app.sbrowser",
            "com.ume.browser",
            "com.renny.dorso",
            "com.qwh.grapebrowser",
            "com.swallow.browser",
            "com.whale.browser",
            "com.cloud.browser",
            "sogou.mobile.explorer.speed",
    };

    /**
     * 打开网页的时候优先打开浏览器
     * */
    public static Intent buildViewIntent(Context ctx, String urlStr) {
        // A null or empty URL yields null, which openUrl treats as nothing to open.
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The probe uses a bare http URI with no MIME type, so the query finds web-capable
        // activities whatever the real URL is.
        intent.setDataAndType(Uri.parse("http://"), null);
        PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        Intent res = null;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ActivityInfo activityInfo = list.get(i).activityInfo;
                String packageName = activityInfo.packageName;
                boolean isContain = false;
                // Linear membership test; the first resolved activity with a listed package wins.
                // For example, if the query returns [an unlisted app, com.android.chrome], Chrome
                // is chosen.
                for (int j = 0; j < browserPackages.length; j++) {
                    if (packageName.equals(browserPackages[j])) {
                        isContain = true;
                        break;
                    }
                }
                if (isContain) {
                    String className = activityInfo.name;
                    // Only here is the real URL parsed. NEW_TASK lets a non-Activity Context start
                    // the intent.
                    res = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                    res.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    res.setClassName(packageName, className);
                    break;
                }
            }
            // 没有已知浏览器时使用第一个可处理的应用
            if (res == null) {
                // The list is non-empty in this branch, so index 0 exists; it falls back to
                // whatever the system ranked first.
                ActivityInfo activityInfo = list.get(0).activityInfo;
                String packageName = activityInfo.packageName;
                String className = activityInfo.name;
                res = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                res.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                res.setClassName(packageName, className);
            }
        } else {
            // With no handler found, the intent stays implicit and the system resolves it at start
            // time; if nothing can handle it, startActivity throws and openUrl catches that.
            res = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            res.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return res;
    }

    /**
     * Reports nothing to the caller: a null intent is skipped, and any exception from building or
     * starting it is only printed.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = buildViewIntent(context, url);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
