/*
 * Runnable that calls TaskDialogLauncher.refreshStep with its owner launcher and step 3 when run.
 */
package calmevex.dialog;

public class DelayedTaskRunnable implements Runnable {
	public final TaskDialogLauncher owner;

	public DelayedTaskRunnable(TaskDialogLauncher outer) {
		this.owner = outer;
	}

	@Override
	public void run() {
		TaskDialogLauncher.refreshStep(owner, 3);
	}
}
