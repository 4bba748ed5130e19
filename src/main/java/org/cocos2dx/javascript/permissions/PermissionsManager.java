package org.cocos2dx.javascript.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Requests only the permissions that are still missing and hands each result to the actions
 * waiting for it. The results arrive through notifyPermissionsChange, which the activity calls
 * from onRequestPermissionsResult.
 */
public class PermissionsManager {
    private static PermissionsManager instance;

    /**
     * Actions still waiting for at least one result. An action leaves once its onResult returns
     * true.
     */
    private final List<PermissionsResultAction> pendingActions = new ArrayList<PermissionsResultAction>();
    /**
     * Permissions already asked of the system and not yet answered, so a second caller does not
     * request them again.
     */
    private final Set<String> pendingRequests = new HashSet<String>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                     PermissionsResultAction action) {
        if (activity == null || permissions == null) {
            return;
        }
        if (action != null) {
            // Registered before any result is reported, so the action knows the full set it waits
            // for.
            action.registerPermissions(permissions);
        }
        boolean done = false;
        List<String> toRequest = new ArrayList<String>();
        Set<String> declared = getDeclaredPermissions(activity);
        for (String permission : permissions) {
            Permissions result;
            // Undeclared permissions are NOT_FOUND, which the action treats like a denial.
            if (!declared.contains(permission)) {
                result = Permissions.NOT_FOUND;
            } else if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                result = Permissions.GRANTED;
            } else if (Build.VERSION.SDK_INT < 23) {
                // Before Android 6.0 there is no runtime request, so a missing permission stays
                // denied.
                result = Permissions.DENIED;
            } else {
                if (!pendingRequests.contains(permission)) {
                    toRequest.add(permission);
                }
                // No immediate report. The result comes later through notifyPermissionsChange.
                continue;
            }
            // Once the action is done after a denial or the last grant, later permissions in the
            // loop are still sorted but not reported to it.
            if (action != null && !done) {
                done = action.onResult(permission, result);
            }
        }
        if (action != null && !done) {
            pendingActions.add(action);
        }
        if (!toRequest.isEmpty()) {
            pendingRequests.addAll(toRequest);
            // Only the missing, not-yet-pending permissions go to the system, all under request
            // code 1.
            ActivityCompat.requestPermissions(activity, toRequest.toArray(new String[0]), 1);
        }
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        if (permissions.length == 0 || results.length == 0) {
            // The request was cancelled, so every permission still waiting is reported as denied.
            permissions = pendingRequests.toArray(new String[0]);
            results = new int[permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Only pairs present in both arrays are handled, and extra entries are ignored.
        int size = Math.min(permissions.length, results.length);
        for (int i = 0; i < size; i++) {
            Permissions result = results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED;
            Iterator<PermissionsResultAction> iterator = pendingActions.iterator();
            while (iterator.hasNext()) {
                // Every pending action sees every result. Those that finish are dropped during the
                // walk.
                if (iterator.next().onResult(permissions[i], result)) {
                    iterator.remove();
                }
            }
            pendingRequests.remove(permissions[i]);
        }
    }

    private Set<String> getDeclaredPermissions(Context context) {
        Set<String> declared = new HashSet<String>();
        try {
            // If the lookup fails, the set stays empty and every permission reads as NOT_FOUND.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                declared.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return declared;
    }
}
