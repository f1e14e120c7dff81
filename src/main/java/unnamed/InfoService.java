/*
 * Single network service for server info and update notices. onAuthResponse uses the status to
 * show an info dialog, an update prompt, or nothing. Each dialog carries a ParamDumper that later
 * calls notifyResult, which hands the outcome to the ResultListener pending for this operation.
 * The latest offered update version and URL are kept in SettingsStore, where ExitHandler reads the
 * URL.
 */
package unnamed;

public final class InfoService extends NetworkService implements Listener {

	private static InfoService instance;

	private InfoService() {
		super(6, false);
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static InfoService getInstance() {
		if (instance == null)
			instance = new InfoService();

		return instance;
	}

	protected final boolean isServiceReady() {
		return true;
	}

	protected final Listener createMessageHandler() {
		return new AuthResponseDecoder(NetworkManager.getMessageRouter(), this);
	}

	/**
	 * Caches the ResultListener class, loaded by name on first use, as the key for taking the
	 * pending handler.
	 */
	public static Class resultClass;

	final void notifyResult(final boolean success) {
		// Takes the pending result listener registered for this operation, if any
		final ResultListener handler = (ResultListener) removeOperationHandler(
				InfoService.resultClass == null ? (InfoService.resultClass = InfoService.loadClass("unnamed.ResultListener")) : InfoService.resultClass);

		// When no listener is pending, the result is dropped.
		if (handler != null) {
			handler.notifyResult(success);
		}
	}

	/**
	 * A non-empty changelog is appended under its own heading after a blank line. Kind 2 selects
	 * icon -12 instead of -10, and ParamDumper exits the application when such a dialog closes.
	 */
	private void showInfo(final String infoText, final String changelog, final String actionUrl, final boolean finalFlag,
			final int kind) {
		String message = infoText;

		if (changelog != null && changelog.length() > 0)
			message = new StringBuffer().append(message).append("\n\n_changelog:\n").append(changelog).toString();

		int iconId = -10;
		if (kind == 2)
			iconId = -12;
		WindowManager.showOptionDialog("_info", message, new String[0], new int[0],
				new ParamDumper(this, actionUrl, kind, finalFlag), 3, 0, iconId, 0, 100099);
	}

	public final void onAuthResponse(final int status, final String messageTitle, final String versionString, final String versionText,
			final String versionUrl) {
		// Status 2 always shows the info dialog, and closing it exits through ParamDumper. Status
		// 1 offers the update only when nothing is stored or compareVersions(stored, new) is
		// positive. Any other status clears the stored version and reports success.
		if (status == 2) {
			showInfo(messageTitle, versionText, versionUrl, false, status);
		} else if (status == 1) {
			final String storedVersion;
			// Example: with nothing stored, the empty string skips the comparison, so the new
			// version and URL are saved and the prompt is shown with finalFlag true.
			if ((storedVersion = SettingsStore.getUpdateVersion()).length() == 0 || Strings.compareVersions(storedVersion, versionString) > 0) {
				SettingsStore.setUpdateVersion(versionString);
				SettingsStore.setUpdateURL(versionUrl);
				showInfo(messageTitle, versionText, versionUrl, true, status);
			} else {
				notifyResult(true);
			}
		} else {
			SettingsStore.setUpdateVersion("");
			notifyResult(true);
		}
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
	 * catch block.
	 */
	public static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException nfe) {
			throw new NoClassDefFoundError(nfe.getMessage());
		}
	}
}
