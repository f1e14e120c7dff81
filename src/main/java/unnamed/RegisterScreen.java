/*
 * Registration form with a nickname field (id 6, focused by default), an inviter field and a next
 * button (id 5). A stored inviter nick is shown read-only. Otherwise the inviter field starts
 * detached, the screen is passed to GameShell.handleInviter, and onInviterNick can supply a nick
 * later. Next or op 7 reads the entered values in handleAction, and back (op 8) calls
 * ClientConnectionManager.refuseConnection2.
 */
package unnamed;

public final class RegisterScreen extends BaseScreen implements Listener {
	private Container2 form;
	private TextItem nickInput;
	private TextItem inviteInput;
	private Button nextButton;

	public RegisterScreen() {
		final int _IconIndex = -11;
		ScreenFactory.loadCachedIcon(_IconIndex);

		form = ScreenFactory.createVerticalBox();
		form.setVertical(true);
		//---------------------
		Item2 title1 = ScreenFactory.createTitleBar("_choosenick");
		form.addChild(title1);

        String nickInfo = Strings.formatArgs("_nickfmtinfo", new String[]{3 + "", 10 + ""});

		nickInput = GameForms.buildTextPanel(form, nickInfo, null);
		nickInput.setId(6);
		new Container2();

		//---------------------
		String invite = SettingsStore.getInviterNick();
		if (invite.length() > 0) {
			inviteInput = GameForms.buildTextPanel(form, "_invtr:", null);

			inviteInput.setValue(invite);
			inviteInput.setEditable(false);
		}
		else {
			// This placeholder is not added to the form, so onInviterNick can tell from its
			// missing parent that a panel still has to be built.
			inviteInput = new TextItem();
		}
		//---------------------
		nextButton = ScreenFactory.createAlignedItem("_nextstep", 5, 3);
		form.addChild(nextButton);
		//---------------------
		if ("".equals(invite)) {
			GameShell.handleInviter(this);
		}
		//---------------------
		showWithLabel(UiHelper.applyLayout(form), "_confirmregcaption", 22, _IconIndex, true);
		this.defaultFocusId = 6;
	}

	protected final void onAction(int index) {
	}

	public final void onInviterNick(String inviteCode) {
		if (inviteCode == null || "".equals(inviteCode)) {
			return;
		}
		// The button is removed and re-added so it stays below the inviter panel.
		form.removeChild(nextButton);
		if (inviteInput.getParent() == null) {
			inviteInput = GameForms.buildTextPanel(form, "_invtr:", null);
		}
		inviteInput.setValue(inviteCode);
		inviteInput.setEditable(false);
		form.addChild(nextButton);
	}

	public final void onAction(int op, Item2 item, Item2 sender /*form*/) {
		if (op == 1) {
			handleAction(sender.getId());
		}
		if (op == 7) {
			handleAction(3);
		}
		if (op == 8) {
			ClientConnectionManager.refuseConnection2();
		}
	}

	private void handleAction(int id) {
		// the values are read but not sent from here
		switch (id) {
			case 3:
			case 5:
				String login = SettingsStore.getLogin();
				String nick = nickInput.editor.getText();
				String password = SettingsStore.getRegistrationPassword();
				String invite = inviteInput.editor.getText();
				break;
			case 4:
				String nickName = nickInput.editor.getText();
		}
	}

	public final void onOperationBound(Class serviceKey) {
	}

	public final void onOperationRejected(Class serviceKey, boolean isError) {
	}

	public final void onShowing(boolean show) {
		super.onShowing(show);
		// When the screen is shown with no country set, the default country handler is registered
		// with BannerService.
		if (show && AppInfo.getCountry() == null) {
			BannerService.registerCountryHandler(BannerService.defaultCountryHandler);
		}
	}
}
