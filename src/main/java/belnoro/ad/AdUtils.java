/*
 * Static helpers for an ad-delivery flow. They check installed packages and permissions, open URIs
 * and launch apps, keep per-position request state in the shared PrefsStore preferences, and send
 * ad report data. Reports go out through reportAdData, which wraps a list of report entries in one
 * request and hands it to sendSharkRequest under command 4003. reportAdModels and reportTrackUrls
 * build those lists, then start a ReportListTask or TrackUrlTask for the same models or URLs.
 * isTaskDone reads download records from the database that openDatabase opens, which sits on
 * external storage when it is mounted. updateStringCache builds the ;;-joined string that
 * buildGdtUrl appends to download URLs.
 */
package belnoro.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.qq.taf.jce.JceStruct;
import com.dalriria.utils.LogUtils;
import com.tencent.ep.common.adapt.ServiceCenter;
import com.tencent.ep.common.adapt.iservice.net.ISharkService;
import com.tencent.qqpim.discovery.ADReporter;
import com.tencent.qqpim.discovery.DiscoverySdk;
import com.tencent.qqpim.discovery.IProRequestCallback;
import com.tencent.qqpim.discovery.internal.model.ClickDataModel;
import com.tencent.qqpim.discovery.internal.model.g;
import com.tencent.qqpim.discovery.internal.protocol.C;
import com.tencent.qqpim.discovery.internal.protocol.a;
import com.tencent.qqpim.discovery.internal.protocol.e;
import com.tencent.qqpim.discovery.internal.protocol.v;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import belnoro.ad2.AppContext;
import belnoro.ad2.CallbackAdapter;
import belnoro.ad2.PrefsStore;
import belnoro.ad2.ReportCallback;
import belnoro.ad2.ReportListTask;
import belnoro.ad2.TrackUrlTask;
import belnoro.db.RecordDbHelper;
import belnoro.text.StringHelper;

public class AdUtils {

    /**
     * Cached by getUserAgent. It stays null until the first call, which fills it while holding the
     * class lock.
     */
    public static String userAgent = null;

    /**
     * Returns true only when the package manager of the SDK's application context returns info for
     * the name. Any exception, including an unknown package, is printed and counted as not
     * installed.
     */
    public static boolean isPackageInstalled(String str) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = DiscoverySdk.getInstance().getApplicationContext().getPackageManager().getPackageInfo(str, 0);
        } catch (Exception unused) {
            unused.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Returns false for a null or empty string, and false when no activity handles the VIEW
     * intent. The new-task flag is needed because the activity is started from an application
     * context rather than an activity.
     */
    public static boolean openUri(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(str));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            DiscoverySdk.getInstance().getApplicationContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException unused) {
            return false;
        }
    }

    public static void logAdDebug(String content) {
        Log.d("disADcommonLog", content);
    }

    public static void logWarn(String log) {
        com.tencent.ep.commonbase.api.Log.w("Discovery_Log", log);
    }

    public static void logDebug(String log) {
        com.tencent.ep.commonbase.api.Log.d("Discovery_Log", log);
    }

    public static void logInfo(String log) {
        com.tencent.ep.commonbase.api.Log.i("Discovery_Log", log);
    }

    /**
     * The stored value is a deadline that updateRequestTime2 writes as now plus a delay. It counts
     * as expired when missing (-1 is below now), when the deadline has passed, or when it lies
     * more than one hour (3600000 ms) ahead. Example: a deadline of now+10 min is not expired, but
     * now+2 h is.
     */
    public static boolean isRequestExpired(int posId) {
        long curTime = AppContext.getInstance().prefsStore.prefs.getLong("requesttime" + posId, -1L);
        return curTime < System.currentTimeMillis() || curTime - System.currentTimeMillis() > 3600000;
    }

    /**
     * Reads the flag that savePreRequestState wrote for this position. A position that was never
     * saved defaults to true.
     */
    public static boolean getPreRequestState(int positionId) {
        SharedPreferences tmsSharedPreferences = AppContext.getInstance().prefsStore.prefs;
        boolean z = tmsSharedPreferences.getBoolean("pre_ad_request_state" + positionId, true);
        StringBuilder sb = new StringBuilder();
        sb.append("getPreRequestResult() positionId=");
        sb.append(positionId);
        sb.append(" state=");
        sb.append(z);
        logDebug(sb.toString());
        return z;
    }

    /**
     * Result codes: 1 when every listed permission is granted or the API level is below 23, 0 when
     * some but not all are denied, -1 when every one is denied, and -2 for a null context or a
     * null or empty list on API 23+. Example: three permissions with one denied gives 0.
     */
    public static int checkPermissions(Context context, String... strArr) {
        List<String> lackPermissions = new ArrayList<>();
        boolean sysVersionValid = Build.VERSION.SDK_INT >= 23;
        if (!sysVersionValid) {
            return 1;
        }
        if (context != null && strArr != null && strArr.length != 0) {
            for (String permission : strArr) {
                com.tencent.ep.commonbase.api.Log.i("PermissionsUtil", "check permission " + permission);
                int permissionState = context.checkCallingOrSelfPermission(permission);
                if (PackageManager.PERMISSION_DENIED == permissionState) {
                    lackPermissions.add(permission);
                    com.tencent.ep.commonbase.api.Log.i("PermissionsUtil", "check result - denied");
                } else {
                    com.tencent.ep.commonbase.api.Log.i("PermissionsUtil", "check result - granted");
                }
            }
            int permissionsCount = lackPermissions.size();
            if (permissionsCount == 0) {
                return 1;
            }
            if (permissionsCount < strArr.length) {
                return 0;
            }
            return -1;
        }
        return -2;
    }

    /**
     * Puts all entries into one request (field za) and sends it under command 4003 with a fresh
     * response holder and -1 as the last argument. Before sending, it logs each entry's position,
     * phase and context length, using -1 when context is null.
     */
    public static void reportAdData(ArrayList<a> arrayList, IProRequestCallback iProRequestCallback) {
        e reportAdReq = new e();
        reportAdReq.za = arrayList;
        C reportAdResp = new C();
        for (a reportAdData : arrayList) {
            byte[] context = reportAdData.context;
            logAdDebug(StringHelper.newBuilder("sendAdReportData : positionId : ").append(reportAdData.positionId).append(" , phase : ").append(reportAdData.W).append(" context.length : ").append(context == null ? -1 : context.length).toString());
        }
        sendSharkRequest(4003, reportAdReq, reportAdResp, iProRequestCallback, -1L);
    }

    /**
     * 在以 ;; 分隔的缓存串中设置指定位置的值
     */
    public static String updateStringCache(int cacheKey, String filter, String input) {
        // Sets slot cacheKey to filter and re-joins every slot, each followed by ;;, so the result
        // always ends with ;;. A key past the split length grows the array by copying, and
        // unfilled slots are null, which append as the text null. Example: key 2, filter x, input
        // a;; gives a;;null;;x;;. cacheKey must not be negative, or an index exception is thrown.
        StringBuilder sbCache = new StringBuilder();
        String[] cacheArr;
        if (TextUtils.isEmpty(input)) {
            cacheArr = new String[(cacheKey + 1)];
            cacheArr[cacheKey] = filter;
        } else {
            cacheArr = input.split(";;");
            // split drops trailing empty strings, so an input made only of separators, such as ;;,
            // gives an empty array and is handled like empty input.
            if (cacheArr == null || cacheArr.length == 0) {
                cacheArr = new String[(cacheKey + 1)];
                cacheArr[cacheKey] = filter;
            } else {
                if (cacheKey < cacheArr.length) {
                    cacheArr[cacheKey] = filter;
                } else {
                    String[] backup = new String[(cacheKey + 1)];
                    for (int i = 0; i < cacheArr.length; i++) {
                        backup[i] = cacheArr[i];
                    }
                    backup[cacheKey] = filter;
                    cacheArr = backup;
                }
            }
        }
        int arrLength = cacheArr.length;
        for (int i2 = 0; i2 < arrLength; i2++) {
            sbCache.append(cacheArr[i2]);
            sbCache.append(";;");
        }
        com.tencent.ep.commonbase.api.Log.d("StringCache", String.format("index=%d\t\tvalue=%s\t\tcontent=%s\t\tre=%s", new Object[]{Integer.valueOf(cacheKey), filter, input, sbCache.toString()}));
        return sbCache.toString();
    }


    /**
     * Any exception while getting the service, including one from a null context, is swallowed and
     * reported as not connected. Otherwise the active network's connected state is logged and
     * returned.
     */
    public static boolean isNetworkConnected2(Context context) {
        NetworkInfo networkInfo = null;
        try {
            networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception unused) {
        }
        if (networkInfo == null) {
            logInfo("isNetworkConnected():false");
            return false;
        }
        logInfo(StringHelper.newBuilder("isNetworkConnected():").append(networkInfo.isConnected()).toString());
        return networkInfo.isConnected();
    }

    /**
     * Synchronized so that concurrent first callers compute the default user agent only once.
     * Later calls return the cached field.
     */
    public static synchronized String getUserAgent() {
        if (userAgent == null) {
            // Static and callable from any thread (minSdk 21), unlike a throwaway WebView.
            userAgent = WebSettings.getDefaultUserAgent(DiscoverySdk.getInstance().getContext());
        }
        return userAgent;
    }

    /**
     * Does nothing when the package has no launch intent. Failures to start the activity are
     * printed, not thrown.
     */
    public static void launchApp(Context context, String str) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(str);
        if (launchIntent != null) {
            try {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up ISharkService from ServiceCenter and passes both structures, 0 and j through
     * unchanged. The callback is wrapped in a CallbackAdapter before the service receives it.
     */
    public static void sendSharkRequest(int i, JceStruct jceStruct, JceStruct jceStruct2, IProRequestCallback callback, long j) {
        CallbackAdapter callbackAdapter = new CallbackAdapter(callback);
        ServiceCenter.get(ISharkService.class).sendShark(i, jceStruct, jceStruct2, 0, callbackAdapter, j);
    }

    /**
     * apply() writes to disk asynchronously, but later reads through the same preferences see the
     * new value at once.
     */
    public static void savePreRequestState(int positionId, boolean state) {
        SharedPreferences.Editor edit;
        SharedPreferences tmsSharedPreferences = AppContext.getInstance().prefsStore.prefs;
        edit = tmsSharedPreferences.edit();
        edit.putBoolean("pre_ad_request_state" + positionId, state);
        edit.apply();
    }

    /**
     * Stores now plus i2 milliseconds as the position's deadline, which isRequestExpired reads
     * back. Example: i2 = 600000 keeps the position unexpired for ten minutes, while any i2 above
     * 3600000 makes isRequestExpired report it expired at once.
     */
    public static void updateRequestTime2(int i, int i2) {
        StringBuilder sb = new StringBuilder();
        sb.append("updateRequestTime() positionId=");
        sb.append(i);
        logDebug(sb.toString());
        PrefsStore prefsStore = AppContext.getInstance().prefsStore;
        long currentTimeMillis = System.currentTimeMillis() + ((long) i2);
        SharedPreferences.Editor edit = prefsStore.prefs.edit();
        edit.putLong("requesttime" + i, currentTimeMillis);
        edit.apply();
    }

    /**
     * Sends a request to the URL with the cached user agent in a UA header; i only tags the log
     * lines. disconnect runs only on a 200 reply, and the response code is read again for logging
     * afterwards. Malformed URLs and I/O errors are logged, not thrown.
     */
    public static void sendExtraReport(String str, int i) {
        HttpURLConnection httpURLConnection;
        try {
            httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            httpURLConnection.setRequestProperty("UA", getUserAgent());
            httpURLConnection.connect();
            if (httpURLConnection.getResponseCode() == 200) {
                httpURLConnection.disconnect();
            }
            com.tencent.ep.commonbase.api.Log.d("ExtraReport", i + " , " + httpURLConnection.getResponseCode() + " , " + str);
            logAdDebug(i + " , extra report : " + httpURLConnection.getResponseCode());
        } catch (MalformedURLException e) {
            com.tencent.ep.commonbase.api.Log.e("ExtraReport", i + " , HttpGetReport MalformedURLException error : " + e.getMessage() + " , " + str);
            logAdDebug(i + "extra report,error : " + e.getMessage());
        } catch (IOException e2) {
            com.tencent.ep.commonbase.api.Log.e("ExtraReport", i + " , HttpGetReport IOException error : " + e2.getMessage());
            logAdDebug(i + "extra report,error : " + e2.getMessage());
        }
    }

    public static boolean isListEmpty(List<?> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * The result of the permission check is not used; the external storage root is returned either
     * way.
     */
    public static File getExternalStorageDir() {
        Context context = DiscoverySdk.getInstance().getApplicationContext();
        String[] strArr = new String[1];
        strArr[0] = "android.permission.READ_EXTERNAL_STORAGE";
        checkPermissions(context, strArr);
        return Environment.getExternalStorageDirectory();
    }


    public static String buildGdtUrl(g downloadMetaData) {
        final StringBuilder sbURL = new StringBuilder(downloadMetaData.Oa);
        // Each call adds one slot. After this call the string is gdt_qt;;, after the next it is
        // gdt_qt;;<package>;;, and it ends as gdt_qt;;<package>;;<position>;;<uniqueKey>;;.
        String strURL = AdUtils.updateStringCache(0, "gdt_qt", null);
        strURL = AdUtils.updateStringCache(1, downloadMetaData.packageName, strURL);
        strURL = AdUtils.updateStringCache(2, String.valueOf(downloadMetaData.positionId), strURL);
        strURL = AdUtils.updateStringCache(3, downloadMetaData.uniqueKey, strURL);
        int questionIndex = downloadMetaData.Oa.indexOf("?");
        if (questionIndex < 0) {
            sbURL.append("?");
        }
        sbURL.append("&");
        sbURL.append("qqse_extStr");
        sbURL.append("=");
        sbURL.append(strURL);
        sbURL.append("&");
        sbURL.append("qqse_categoryId");
        sbURL.append("=");
        sbURL.append("3021001");
        com.tencent.ep.commonbase.api.Log.d("StringCache", "buildGdtUrl=" + sbURL.toString());
        return sbURL.toString();
    }

    /**
     * TextUtils.split treats str2 as a regular expression. The second piece is returned only when
     * the split gives exactly two pieces, otherwise null. Example: a=b split on = gives b, and
     * a=b=c gives null.
     */
    public static String splitSecondPart(String str, String str2) {
        String[] split = TextUtils.split(str, str2);
        if (split == null || split.length != 2) {
            return null;
        }
        return split[1];
    }

    /**
     * Models whose ze is 0 are always reported. Any other model is reported only when its report
     * data has a non-null ca.Db list. The whole input list, not the filtered one, then goes to a
     * ReportListTask when it is non-empty.
     */
    public static void reportAdModels(ArrayList<com.tencent.qqpim.discovery.internal.model.e> arrayList, IProRequestCallback callback) {
        ArrayList<a> arraylist = new ArrayList<>();
        for (com.tencent.qqpim.discovery.internal.model.e adModel : arrayList) {
            if (adModel.ze != 0) {
                a reportData = adModel.Ae;
                if (!(reportData.ca == null || reportData.ca.Db == null)) {
                    arraylist.add(reportData);
                }
            } else {
                arraylist.add(adModel.Ae);
            }
        }
        reportAdData(arraylist, callback);
        if (arrayList.size() != 0) {
            new ReportListTask(arrayList).start();
        }
    }


    /**
     * 打开广告记录数据库，外部存储可用时数据库放在外部存储中
     */
    public static SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase dbHelper = null;
        // 判断外部存储是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 根目录 -> 判断广告数据库文件的目录是否存在
            File f = new File(Environment.getExternalStorageDirectory(), StringHelper.newBuilder(".liyanmobi/db/").append(context.getPackageName()).append("/").toString());
            if (!f.exists()) {
                // 不存在则mkdirs()
                new File(Environment.getExternalStorageDirectory(), StringHelper.newBuilder(".liyanmobi/db/").append(context.getPackageName()).append("/").toString()).mkdirs();
            }
            // The path is the directory made above plus dalriria_record.db. The directory has to
            // exist before this call, or the file cannot be opened.
            dbHelper = SQLiteDatabase.openOrCreateDatabase(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.liyanmobi/db/" + context.getPackageName() + "/dalriria_record.db", null);
            // 通过版本号管理
            int version = dbHelper.getVersion();

            // A newly created file reports version 0, so the table is created and the version set
            // to 1. Later opens skip this step.
            if (version != 1) {
                dbHelper.execSQL("create table if not exists dalriria_record(taskId TEXT,name TEXT,packageName TEXT, time LONG)");
                dbHelper.setVersion(1);
            }
        } else {
            // Without mounted external storage, a writable database from RecordDbHelper is
            // returned instead.
            dbHelper = new RecordDbHelper(context).getWritableDatabase();
        }
        return dbHelper;
    }

    /**
     * Chooses the track URL list by phase: 5 start download, 6 finish download, 7 install, and 4
     * click, where each URL is rewritten by model e.a against the click data. Any other phase, or
     * phase 4 with no click URLs, returns without reporting anything.
     */
    public static void reportTrackUrls(ADReporter.OuterReportMetaData metaData, int phase, ClickDataModel clickDataModel) {
        ArrayList<String> trackUrls = null;
        if (phase == 5) {
            trackUrls = metaData.startDownLoadtrackurls;
        } else if (phase == 6) {
            trackUrls = metaData.finishDownLoadtrackurls;
        } else if (phase == 7) {
            trackUrls = metaData.installtrackurls;
        } else if (phase == 4 && metaData.clicktrackurls != null) {
            trackUrls = new ArrayList<String>();
            for (String trackUrl : metaData.clicktrackurls) {
                trackUrls.add(com.tencent.qqpim.discovery.internal.model.e.a(trackUrl, clickDataModel));
            }
        } else {
            return;
        }
        ArrayList<a> listReportAdData = new ArrayList<>();
        a reportAdData = new a();
        reportAdData.ca = new v();
        reportAdData.ca.Db = trackUrls;
        reportAdData.W = phase;
        reportAdData.context = metaData.context;
        // Seconds since the epoch, not milliseconds.
        reportAdData.timeStamp = System.currentTimeMillis() / 1000;
        reportAdData.positionId = metaData.positionId;
        listReportAdData.add(reportAdData);
        reportAdData(listReportAdData, new ReportCallback());
        // Phases 5 to 7 can take a null list from the metadata. The entry is still reported, but
        // no task is started.
        if (trackUrls != null && trackUrls.size() != 0) {
            new TrackUrlTask(trackUrls, phase).start();
        }
    }

    /**
     * Same as reportTrackUrls with no click data, so phase 4 URLs are rewritten against a null
     * model.
     */
    public static void reportTrackUrlsNoModel(ADReporter.OuterReportMetaData metaData, int phase) {
        reportTrackUrls(metaData, phase, null);
    }

    /**
     * 下载是否过期
     *
     * @param outDateTime 过期时长（毫秒）
     */
    public static boolean isTaskDone(Context mContext, String uniqueKey, long outDateTime) {
        LogUtils.d("DalriRiaDBUtils", "isDone: " + uniqueKey);
        // Starts as true, so a missing record, a null cursor or an SQL error all count as done.
        boolean isDone = true;
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {

            database = openDatabase(mContext);

            // Only the first matching row is read; any later rows with the same taskId are
            // ignored.
            cursor = database.rawQuery("select * from dalriria_record where taskId=?", new String[]{uniqueKey});

            if (cursor != null && cursor.getCount() > 0) {
                // 存在游标不为空
                cursor.moveToFirst();
                long lastRecord = cursor.getLong(cursor.getColumnIndex("time"));

                // 判断是否过期
                long elapsed = System.currentTimeMillis() - lastRecord;

                // Example: a record 5 minutes old with outDateTime of 10 minutes gives elapsed
                // 300000, which is not above 600000, so the task is not done.
                isDone = elapsed > outDateTime;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Each call opens its own database, and it is closed here together with the cursor.
            if (database != null) {
                database.close();
            }
        }
        return isDone;
    }

    /**
     * Unlike isPackageInstalled, it uses the given context, returns false for an empty name before
     * any lookup, and catches only NameNotFoundException.
     */
    public static boolean hasPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }
}
