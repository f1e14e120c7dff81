/*
 * Lists countries by name. Selecting one stores the focused entry in selectedCountry and hides
 * with result 1. Cancel (op 8) clears the selection and hides with 0. The focused id is used
 * directly as an index into countries.
 */
package unnamed;

/*
 * Lets the user choose a country from the given list.
 */
public final class CountrySelectScreen extends BaseScreen {
	private Profile[] countries;
	public Profile selectedCountry;

	/**
	 * Initializes screen components.
	 * @param countries list of countries to choose from
	 * @param current currently selected country or null
	 */
	public CountrySelectScreen(Profile[] countries, Profile current) {
		int i;
		Container2 op;
		this.selectedCountry = null;
		this.countries = countries;
		String[] countryNames = new String[countries.length];
		for (i = 0; i < countryNames.length; i++) {
			Profile country = countries[i];
			// Null entries get a null name, which keeps names and countries at the same positions.
			countryNames[i] = (country == null ? null : country.name);
		}
		op = ScreenFactory.createOptionList(countryNames, false);
		if (current != null && current.email != null) {
			for (i = 0; i < countries.length; i++) {
				Profile profile2 = countries[i];
				String email = (profile2 == null ? null : profile2.email);
				if (current.email.equalsIgnoreCase(email)) {
					this.defaultFocusId = i;
					break;
				}
			}
		}
		int _IconIndex = -11;
		ScreenFactory.loadCachedIcon(_IconIndex);
		showWithLabel(op, "_selectcountryscreencaption", 15, _IconIndex, true);
	}

	protected final void onAction(int index) {
		this.selectedCountry = this.countries[this.getFocusedId()];
		hide(1);
	}

	public final void onAction(int op, Item2 src, Item2 dst) {
		super.onAction(op, src, dst);
		switch (op) {
			case 7:
				this.onAction(this.getFocusedId());
				break;

			case 8:
				this.selectedCountry = null;
				hide(0);
				break;
		}
	}
}
