/*
 * Settings screen with two Boolean checkbox options: hide from top and allow invites from friends.
 * Before load() runs, the constructor seeds the shared settings table with the current hide flag
 * from OperationsService. readSettings supplies each option's default, applySettings pushes stored
 * values into the checkboxes, and readValue reads a checkbox back by name. saveSettings only
 * contacts the server when the hide choice differs from the current flag, and
 * HideCashInTopCallback stores the new flag when the reply succeeds.
 */
package unnamed;

import java.util.Hashtable;

public final class InvitationSettingsScreen extends SettingsScreen {
	/**
	 * Default for the allow-invite option; the hide option defaults to TRUE.
	 */
	public static final Boolean allowInviteDefault = Boolean.FALSE;

	private final ParamField[] options;


	public InvitationSettingsScreen() {

		ParamField[] fields = new ParamField[2];
		// Both options take Boolean as their value class. It is resolved once through class$ and
		// cached in booleanClass.
		fields[0] = new ParamField("_hidefromjmtop", (InvitationSettingsScreen.booleanClass == null ? (InvitationSettingsScreen.booleanClass = InvitationSettingsScreen.class$("java.lang.Boolean")) : InvitationSettingsScreen.booleanClass), Boolean.TRUE);
		fields[1] = new ParamField("_allowinvitefromfriends", (InvitationSettingsScreen.booleanClass == null ? (InvitationSettingsScreen.booleanClass = InvitationSettingsScreen.class$("java.lang.Boolean")) : InvitationSettingsScreen.booleanClass), InvitationSettingsScreen.allowInviteDefault);

		this.options = fields;
		// Puts the current hide state into the shared settings table before load() is called
		// below.
		Lock.getSettings().put("_hidefromjmtop", OperationsService.isAuthenticated() ? Boolean.TRUE : Boolean.FALSE);

		final Container2 box = ScreenFactory.createVerticalBox();

		// The controls are added in the order of options, so the hide option appears first.
		for (int i = 0; i < this.options.length; ++i) {
			final ParamField field = this.options[i];

			addItem(box, field.control);
		}

		this.showWithLabel(box, "_invitationssettingsscreencaption", 361, -21, true);

		this.load();
		this.relayout();
	}

	protected final Hashtable readSettings() {
		final Hashtable hashtable = new Hashtable();

		for (int i = 0; i < this.options.length; ++i) {
			final ParamField field = this.options[i];

			// Only options with a value class contribute. Each maps its name to its default, so
			// here the hide option maps to TRUE and the allow-invite option to FALSE.
			if (field.hasValueClass()) {
				hashtable.put(field.name, field.value);
			}
		}

		return hashtable;
	}

	protected final void applySettings(final Hashtable hashtable) {
		for (int i = 0; i < this.options.length; ++i) {
			final ParamField field = this.options[i];
			final Object value = hashtable.get(field.name);

			final ParamField field2 = field;

			if (field.hasValueClass()) {
				// A missing value, or one whose type does not fit the option, is logged and not
				// applied.
				if (value != null && field2.valueClass.isAssignableFrom(value.getClass())) {
					// Only Boolean-typed options are built as checkboxes, which the CheckBox cast
					// relies on.
					if (field2.valueClass.isAssignableFrom((SettingsScreen.az == null) ? (SettingsScreen.az = SettingsScreen.class$("java.lang.Boolean")) : SettingsScreen.az)) {
						((CheckBox)field2.control).setChecked((Boolean)value);
					}
				} else {
					GameShell.getLogger().error(new StringBuffer().append("Can't assign the value of type ").append(value == null ? null : value.getClass()).append(" to the parameter of type ").append(field2.valueClass.getClass()).toString());
				}
			}
		}
	}

	protected final void saveSettings(final Hashtable hashtable) {
		Boolean value = (Boolean)hashtable.get("_hidefromjmtop");

		// A missing or null entry counts as false through Boolean.TRUE.equals.
		final boolean v = Boolean.TRUE.equals(value);

		// A request is sent only when the choice differs from the current state. For example, if
		// hiding is already on and the box stays checked, nothing is sent.
		if (OperationsService.isAuthenticated() != v) {
			OperationsService.requestCashBalance(v, new HideCashInTopCallback(v));
		}
	}

	protected final Object readValue(final String s) {
		for (int i = 0; i < this.options.length; ++i) {
			final ParamField field = this.options[i];

			if (field.name.equals(s)) {
				final ParamField field2 = field;

				Boolean b = null;


				// Returns null when the option is not Boolean-typed; the method returns null too
				// when no option has the given name.
				if (field2.hasValueClass() && field2.valueClass.isAssignableFrom((SettingsScreen.az == null) ? (SettingsScreen.az = SettingsScreen.class$("java.lang.Boolean")) : SettingsScreen.az)) {
					b = (((CheckBox)field2.control).isChecked() ? Boolean.TRUE : Boolean.FALSE);
				}

				return b;
			}
		}

		return null;
	}

	private static Class booleanClass;

	/**
	 * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError.
	 */
	static Class class$(final String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
