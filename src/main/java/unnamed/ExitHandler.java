package unnamed;

public final class ExitHandler implements Listener {

	public final void onEvent(final int eventType, final Item sender, final Item senderContainer) {
		if (eventType == 2) {
			final BaseScreen broker = (BaseScreen) senderContainer;
			if (broker.resultCode == 3)
				GameShell.openUrl(SettingsStore.getUpdateURL(), true);
		}
	}
}
