/*
 * Command handler for the log form. Back wakes every thread waiting on the Bootstrap monitor.
 * Clear empties the memory logger's entries and the form, and Save writes the log to log.txt. The
 * logger must be a MemoryLogger, or the casts throw ClassCastException.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class LogCommandListener implements CommandListener {
	private final Command backCommand;
	private final Bootstrap lock;
	private final Command clearCommand;
	private final Form logForm;
	private final Command saveLogCommand;

	/**
	 * The last Command argument is not stored, so that command gets no handling here.
	 */
	public LogCommandListener(final Command backCommand, final Bootstrap lock, final Command clearCommand, final Form logForm, final Command saveLogCommand, final Command command) {

		this.backCommand = backCommand;
		this.lock = lock;
		this.clearCommand = clearCommand;
		this.logForm = logForm;
		this.saveLogCommand = saveLogCommand;
	}

	public final void commandAction(final Command command, final Displayable displayable) {
		if (command == this.backCommand) {
			// notifyAll must be called while holding the monitor, or it throws
			// IllegalMonitorStateException.
			synchronized (this.lock) {
				this.lock.notifyAll();
			}
		} else if (command == this.clearCommand) {
			((MemoryLogger)GameShell.getLogger()).entries.removeAllElements();
			// The stored entries and the displayed form are both cleared, so they stay in step.
			this.logForm.deleteAll();
		} else if (command == this.saveLogCommand) {
			((MemoryLogger)GameShell.getLogger()).saveToFile("log.txt");
		}
	}
}
