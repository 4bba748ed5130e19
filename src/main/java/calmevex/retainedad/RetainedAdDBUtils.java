package calmevex.retainedad;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import calmevex.report.AdInfo;

/**
 * 留存广告（下载过的广告应用）记录：retained_ad 表
 * <p>
 * 列与 AdInfo 的对应：name = url（应用名），packageName = title（包名），path = packageName（apk 路径），
 * task = permissions（各步完成标记），downloadTime = totalBytes，installTime = downloadedBytes，icon = icon
 */
public class RetainedAdDBUtils {
    private static final String TAG = "RetainedAdDBUtils";
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * 正在缓存 apk 的应用名，每个只起一个 ApkCacheTask
     */
    public static final Collection<String> pendingPackages = Collections.synchronizedSet(new HashSet<String>());

    private static SQLiteDatabase openDatabase(Context context) {
        return new RetainedAdDbHelper(context).getWritableDatabase();
    }

    public static void addAdInfo(Context context, AdInfo adInfo) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = openDatabase(context);
            cursor = database.rawQuery("select * from retained_ad where packageName=?", new String[]{adInfo.title});
            byte[] icon = null;
            if (adInfo.icon != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                adInfo.icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                icon = out.toByteArray();
            }
            if (cursor != null && cursor.getCount() > 0) {
                database.execSQL("update retained_ad set name=?,path=?,downloadTime=?,icon=? where packageName=?",
                        new Object[]{adInfo.url, adInfo.packageName, String.valueOf(adInfo.totalBytes), icon, adInfo.title});
            } else {
                database.execSQL("insert into retained_ad (name,packageName,path,task,downloadTime,installTime,icon) values(?,?,?,?,?,?,?)",
                        new Object[]{adInfo.url, adInfo.title, adInfo.packageName, encodeFlags(adInfo.permissions),
                                String.valueOf(adInfo.totalBytes), String.valueOf(adInfo.downloadedBytes), icon});
            }
        } catch (Exception e) {
            LYLog.e(TAG, "addAdInfo: " + e);
        } finally {
            close(cursor, database);
        }
    }

    /**
     * 应用安装后记下安装时间（只记第一次）
     */
    public static void updateApp(Context context, String name) {
        SQLiteDatabase database = null;
        try {
            database = openDatabase(context);
            database.execSQL("update retained_ad set installTime=? where name=? and (installTime is null or installTime='' or installTime='0')",
                    new Object[]{String.valueOf(LYGameTaskManager.getInstance().webTime), name});
        } catch (Exception e) {
            LYLog.e(TAG, "updateApp: " + e);
        } finally {
            close(null, database);
        }
    }

    public static void updateTask(Context context, AdInfo adInfo) {
        SQLiteDatabase database = null;
        try {
            database = openDatabase(context);
            database.execSQL("update retained_ad set task=? where packageName=?",
                    new Object[]{encodeFlags(adInfo.permissions), adInfo.title});
        } catch (Exception e) {
            LYLog.e(TAG, "updateTask: " + e);
        } finally {
            close(null, database);
        }
    }

    public static void updateInstallTime(Context context, String name, long installTime) {
        SQLiteDatabase database = null;
        try {
            database = openDatabase(context);
            database.execSQL("update retained_ad set installTime=? where name=?",
                    new Object[]{String.valueOf(installTime), name});
        } catch (Exception e) {
            LYLog.e(TAG, "updateInstallTime: " + e);
        } finally {
            close(null, database);
        }
    }

    /**
     * position 0「可完成」：有步骤正处于任务时间内；position 1「未开始」：还有步骤未完成但都没到时间
     */
    public static List<AdInfo> getRetainedAdList(Context context, int position) {
        List<AdInfo> result = new ArrayList<>();
        int[] taskIds = new int[]{23, 24, 25, 26};
        for (AdInfo adInfo : queryAll(context)) {
            boolean available = false;
            boolean pending = false;
            for (int taskId : taskIds) {
                AdInfo.TransferStats stats = getTaskWindow(adInfo, taskId);
                if (!stats.completed) {
                    if (stats.failed) {
                        available = true;
                    } else if (stats.startTime > LYGameTaskManager.getInstance().webTime) {
                        pending = true;
                    }
                }
            }
            if (position == 0 ? available : (!available && pending)) {
                result.add(adInfo);
            }
        }
        return result;
    }

    /**
     * 已下载、apk 还在、未安装、还没首次激活的应用
     */
    public static List<AdInfo> getUnlockTaskList(Context context) {
        List<AdInfo> result = new ArrayList<>();
        for (AdInfo adInfo : queryAll(context)) {
            if (!adInfo.installed && !adInfo.permissions.writeStorage
                    && !TextUtils.isEmpty(adInfo.packageName) && new File(adInfo.packageName).exists()) {
                result.add(adInfo);
            }
        }
        return result;
    }

    /**
     * 任务 23~26（首次激活、次日、3日、7日启动）的任务时间：从安装（未安装时从下载）那天起算，各占一天。
     * progress 为该任务的奖励，failed 表示当前正处于任务时间内可以启动
     */
    public static AdInfo.TransferStats getTaskWindow(AdInfo adInfo, int taskId) {
        AdInfo.TransferStats stats = new AdInfo.TransferStats();
        long base = adInfo.downloadedBytes > 0 ? adInfo.downloadedBytes : adInfo.totalBytes;
        int offsetDays;
        switch (taskId) {
            case 24:
                offsetDays = 1;
                stats.completed = adInfo.permissions.accessNetwork;
                break;
            case 25:
                offsetDays = 3;
                stats.completed = adInfo.permissions.readPhoneState;
                break;
            case 26:
                offsetDays = 7;
                stats.completed = adInfo.permissions.installPackages;
                break;
            case 23:
            default:
                offsetDays = 0;
                stats.completed = adInfo.permissions.writeStorage;
                break;
        }
        stats.startTime = base + offsetDays * DAY;
        stats.endTime = stats.startTime + DAY;
        long now = LYGameTaskManager.getInstance().webTime;
        stats.failed = !stats.completed && now >= stats.startTime && now < stats.endTime;
        LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(taskId);
        if (taskInfo != null) {
            stats.progress = taskInfo.reward;
        }
        return stats;
    }

    private static List<AdInfo> queryAll(Context context) {
        List<AdInfo> list = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = openDatabase(context);
            cursor = database.rawQuery("select * from retained_ad", new String[0]);
            while (cursor != null && cursor.moveToNext()) {
                AdInfo adInfo = new AdInfo();
                adInfo.url = cursor.getString(cursor.getColumnIndex("name"));
                adInfo.title = cursor.getString(cursor.getColumnIndex("packageName"));
                adInfo.packageName = cursor.getString(cursor.getColumnIndex("path"));
                adInfo.permissions = decodeFlags(cursor.getString(cursor.getColumnIndex("task")));
                adInfo.totalBytes = parseLong(cursor.getString(cursor.getColumnIndex("downloadTime")));
                adInfo.downloadedBytes = parseLong(cursor.getString(cursor.getColumnIndex("installTime")));
                byte[] icon = cursor.getBlob(cursor.getColumnIndex("icon"));
                if (icon != null && icon.length > 0) {
                    adInfo.icon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                }
                adInfo.installed = LYPackageUtils.isInstall(context, adInfo.title);
                list.add(adInfo);
            }
        } catch (Exception e) {
            LYLog.e(TAG, "queryAll: " + e);
        } finally {
            close(cursor, database);
        }
        return list;
    }

    /**
     * 标记按声明顺序存为 0/1 串
     */
    private static String encodeFlags(AdInfo.PermissionFlags flags) {
        if (flags == null) {
            flags = new AdInfo.PermissionFlags();
        }
        return "" + (flags.installPackages ? 1 : 0) + (flags.readPhoneState ? 1 : 0) + (flags.accessNetwork ? 1 : 0)
                + (flags.writeStorage ? 1 : 0) + (flags.readStorage ? 1 : 0);
    }

    private static AdInfo.PermissionFlags decodeFlags(String value) {
        AdInfo.PermissionFlags flags = new AdInfo.PermissionFlags();
        if (value != null && value.length() >= 5) {
            flags.installPackages = value.charAt(0) == '1';
            flags.readPhoneState = value.charAt(1) == '1';
            flags.accessNetwork = value.charAt(2) == '1';
            flags.writeStorage = value.charAt(3) == '1';
            flags.readStorage = value.charAt(4) == '1';
        }
        return flags;
    }

    private static long parseLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void close(Cursor cursor, SQLiteDatabase database) {
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }
}
