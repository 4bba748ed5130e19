/*
 * Wraps a Runnable so that it runs at most once after a normal return and swallows any Throwable
 * it throws; the delay field is only stored.
 */
package calmevex.anim;

public class DelayedRunnable implements Runnable {


    public Runnable task = null;
    public long delay;

    public DelayedRunnable(Runnable runnable) {
        this.task = runnable;
    }

    @Override
    public void run() {
        try {
            if (this.task != null) {
                this.task.run();
                // Clearing happens only after the task returns normally, so a task that throws
                // stays set and runs again on the next call.
                this.task = null;
            }
        } catch (Throwable th) {
        }
    }

    public DelayedRunnable(Runnable runnable, long delay2) {
        this.task = runnable;
        this.delay = delay2;
    }
}
