/*
 * Settings screen with one backlight checkbox, stored under the key "light". readSettings supplies
 * FALSE as the default. Saving a true value only obtains the BacklightKeeper instance, while
 * saving false stops it.
 */
package unnamed;

import java.util.Hashtable;

public final class LightScreen extends SettingsScreen {
	private CheckBox lightOption;

	public LightScreen() {
		final Container2 box = ScreenFactory.createVerticalBox();

		this.lightOption = SettingsScreen.createLabel("_lght");
		addItem(box, this.lightOption);

		this.showWithLabel(box, "_lght", 350, -21, true);

		this.load();
		this.relayout();
	}

	protected final void applySettings(final Hashtable hashtable) {
		// If the table has no "light" entry, null is passed to setChecked.
		this.lightOption.setChecked((Boolean)hashtable.get("light"));
	}

	protected final Hashtable readSettings() {
		final Hashtable<String, Boolean> hashtable;
		(hashtable = new Hashtable()).put("light", Boolean.FALSE);
		return hashtable;
	}

	protected final Object readValue(final String s) {
		if (s.equals("light")) {
			return toBoolean(this.lightOption.isChecked());
		}

		return null;
	}

	protected final void saveSettings(final Hashtable hashtable) {
		final Boolean b = (Boolean)hashtable.get("light");

		// Unboxing throws NullPointerException if the table has no "light" entry.
		if (b) {
			BacklightKeeper.getInstance();
		} else {
			BacklightKeeper.getInstance().stop();
		}
	}

}
