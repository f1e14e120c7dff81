/*
 * Shows the available language names as an option list, with focus on the current language. On
 * confirm it sets the language code at the focused index, marks the locale as chosen and hides the
 * screen with 1.
 */
package unnamed;

public final class LanguageScreen extends BaseScreen {
	public LanguageScreen(final boolean hasBackItem) {
		super();

		final String[] languageNames = ResourceLoader.getLanguageNames();

		final Container2 list = ScreenFactory.createOptionList(languageNames, false);

		// The focus index is also used to pick from getLanguageCodes, so names and codes must
		// share one order. If no name matches, defaultFocusId is not set here.
		for (int i = 0; i < languageNames.length; ++i) {
			if (Localizer.getCurrentLanguage().equalsIgnoreCase(languageNames[i])) {
				this.defaultFocusId = i;
			}
		}

		// With a back item the icon id is -17 and the list gets 40 bottom padding; without one,
		// -21 is used.
		final int n = hasBackItem ? -17 : -21;
		if (hasBackItem) {
			list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), 40);
		}

		ScreenFactory.loadCachedIcon(n);
		setPadding(1, 10, 1, 10);
		this.showWithLabel(list, "_seleclang", 310, n, !hasBackItem);
		this.relayout();
	}

	public LanguageScreen() {
		this(false);
	}

	protected final void onAction(final int n) {

		applyLanguage();
	}

	private void applyLanguage() {

		ResourceLoader.setLanguage(ResourceLoader.getLanguageCodes()[this.getFocusedId()]);

		SettingsStore.markLocaleSelected();
		this.hide(1);
	}

	public final void onAction(final int n, final Item2 source, final Item2 item) {
		switch (n) {
			// Action 7 applies the focused language. Action 8 hides with 0 and leaves the language
			// unchanged.
			case 7: {
				this.applyLanguage();
				break;
			}
			case 8: {
				this.hide(0);
				break;

			}
		}
	}

}
