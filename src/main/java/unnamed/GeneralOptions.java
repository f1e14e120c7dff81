package unnamed;

import java.util.Hashtable;

// GUI settings (window 351): window animation, tactile feedback and kinetic scrolling, read by Features.
public final class GeneralOptions extends SettingsScreen {
    private static final String[] KEYS = {"animatewindows", "tactilefb", "kineticscrolling"};
    private static final Boolean[] DEFAULTS = {Boolean.FALSE, Boolean.TRUE, Boolean.TRUE};
    private final CheckBox[] options = new CheckBox[KEYS.length];

    public GeneralOptions() {
        Container2 box = ScreenFactory.createVerticalBox();
        for (int i = 0; i < KEYS.length; i++) {
            options[i] = SettingsScreen.createLabel("_" + KEYS[i]);
            addItem(box, options[i]);
        }
        showWithLabel(box, "_guistgscaption", 351, -21, true);
        load();
        relayout();
    }

    protected final Hashtable readSettings() {
        Hashtable settings = new Hashtable();
        for (int i = 0; i < KEYS.length; i++) {
            settings.put(KEYS[i], DEFAULTS[i]);
        }
        return settings;
    }

    protected final void applySettings(Hashtable settings) {
        for (int i = 0; i < KEYS.length; i++) {
            options[i].setChecked((Boolean) settings.get(KEYS[i]));
        }
    }

    protected final Object readValue(String key) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) {
                return toBoolean(options[i].isChecked());
            }
        }
        return null;
    }

    protected final void saveSettings(Hashtable settings) {
    }
}
