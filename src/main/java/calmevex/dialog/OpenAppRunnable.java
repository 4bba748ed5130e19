package calmevex.dialog;

/**
 * Deferred start of the open-app timer, posted when the host was not resumed at the moment the
 * app was opened. From here on the dialog counts the time spent in the opened app.
 */
public class OpenAppRunnable implements Runnable {
    public final TaskDialogLauncher owner;

    public OpenAppRunnable(TaskDialogLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // startTime uses the device clock and is set together with the opened-app flag.
        TaskDialogLauncher.setOpenedApp(owner, true);
        owner.startTime = System.currentTimeMillis();
    }
}
