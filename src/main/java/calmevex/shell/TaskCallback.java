/*
 * Single-method callback interface with a no-argument onComplete notification.
 */
package calmevex.shell;

public interface TaskCallback {
    void onComplete();
}
