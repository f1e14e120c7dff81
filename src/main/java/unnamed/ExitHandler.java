/*
 * On event 2 from a screen whose result code is 3, opens the stored update URL; every other event
 * or result is ignored.
 */
package unnamed;

public final class ExitHandler implements Listener {

	public final void onAction(final int eventType, final Item2 sender, final Item2 senderContainer) {
		if (eventType == 2) {
			final BaseScreen broker = (BaseScreen) senderContainer;
			if (broker.resultCode == 3)
				GameShell.openUrl(SettingsStore.getUpdateURL(), true);
		}
	}
}
