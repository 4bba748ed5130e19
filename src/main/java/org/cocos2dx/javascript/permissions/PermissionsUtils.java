/*
 * Static helpers for checking and requesting Android runtime permissions. The generic
 * requestPermissions overloads and notifyPermissionsChange hand off to the PermissionsManager
 * singleton. notifyPermissionsChange takes permission and result arrays in the shape
 * onRequestPermissionsResult delivers, and results are reported through PermissionsResultAction.
 * The storage and recording helpers instead call Activity.requestPermissions directly with a REQ_
 * code, so their outcome arrives only in the activity's own onRequestPermissionsResult for that
 * code.
 */
package org.cocos2dx.javascript.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionsUtils {
    /**
     * Request codes handed to Activity.requestPermissions; ALBUM and RECORD are the fallbacks when
     * a caller passes 0.
     */
    public static final int REQ_PERMISSION_CAMERA = 2;
    public static final int REQ_PERMISSION_ALBUM = 3;
    public static final int REQ_PERMISSION_AUDIO = 4;
    public static final int REQ_PERMISSION_RECORD = 5;

    /**
     * Stops at the first permission that is not granted; an empty array returns true because the
     * loop never runs. Example: {CAMERA granted, RECORD_AUDIO denied} gives false.
     */
    public static boolean checkPermissionsAllGrant(Context context, String[] permissions) {
        boolean result = true;
        for (String permission : permissions) {
            //判断权限是否已授予
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
                break;
            }
        }
        return result;
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        requestPermissions(activity, permissions, null);
    }

    public static void requestPermissions(Activity activity, String[] permissions,
                                          PermissionsResultAction action) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                activity, permissions, action);
    }

    public static void notifyPermissionsChange(String[] permissions, int[] results) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, results);
    }

    /**
     * 检测android6.0+存储权限
     */
    public static boolean checkStoragePermission(Activity activity) {
        // Below API 23 permissions are granted at install time, so no runtime check is made.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * 校验是否拥有存储读写权限，没有则请求权限
     *
     * @param requestCode 请求码，为0时使用REQ_PERMISSION_ALBUM
     * @return true 如果拥有权限，可直接做事
     */
    public static boolean checkAndRequestStorage(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            // If either permission is missing, both are requested together. A false return means
            // the caller must wait for the asynchronous result. Example: requestCode 0 is sent as
            // 3, and requestCode 7 is sent as 7.
            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode == 0 ? REQ_PERMISSION_ALBUM : requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * 校验是否拥有录音权限，没有则请求权限
     *
     * @param requestCode 请求码，为0时使用REQ_PERMISSION_RECORD
     * @return true 如果拥有权限，可直接做事
     */
    public static boolean checkAndRequestRecording(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Same pattern for RECORD_AUDIO alone; a requestCode of 0 becomes 5.
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        requestCode == 0 ? REQ_PERMISSION_RECORD : requestCode);
                return false;
            }
        }
        return true;
    }
}
