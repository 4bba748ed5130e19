package org.cocos2dx.javascript.permissions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Outcome of one permission request. onGranted runs once every requested permission is granted;
 * onDenied runs for the first permission that is denied or not declared in the manifest. Only
 * one of the two runs.
 */
public abstract class PermissionsResultAction {
    private final Set<String> waiting = new HashSet<String>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    final synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(waiting, permissions);
    }

    /**
     * Returns true once the action has reported its outcome and needs no further results.
     */
    final synchronized boolean onResult(String permission, Permissions result) {
        // A result for a permission not waited on changes nothing. It reports done only if nothing
        // is left.
        if (!waiting.remove(permission)) {
            return waiting.isEmpty();
        }
        if (result == Permissions.GRANTED) {
            if (waiting.isEmpty()) {
                onGranted();
                return true;
            }
            return false;
        }
        // Cleared first, so later results for this action report done without calling onDenied
        // again.
        waiting.clear();
        onDenied(permission);
        return true;
    }
}
