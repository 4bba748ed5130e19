/*
 * Callback contract with three task lifecycle hooks: start, stop and finish.
 */
package calmevex.callback;

public interface TaskStateListener {
    void onStart();

    void onStop();

    void onFinish();
}
