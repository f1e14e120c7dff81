package unnamed;

import java.util.Hashtable;

// Sound (type 1) or vibration (type 2) options: whether game events and private messages use that effect.
public final class EffectsOptions extends SettingsScreen {
    private final String eventKey;
    private final String messageKey;
    private final CheckBox eventOption;
    private final CheckBox messageOption;

    public EffectsOptions(int type) {
        eventKey = type + "fxevent";
        messageKey = type + "fxmsg";
        Container2 box = ScreenFactory.createVerticalBox();
        eventOption = SettingsScreen.createLabel("_game");
        addItem(box, eventOption);
        messageOption = SettingsScreen.createLabel("_msg");
        addItem(box, messageOption);
        showWithLabel(box, type == 1 ? "_snd" : "_vbr", 340 + type, -21, true);
        load();
        relayout();
    }

    protected final Hashtable readSettings() {
        Hashtable settings = new Hashtable();
        settings.put(eventKey, Boolean.TRUE);
        settings.put(messageKey, Boolean.TRUE);
        return settings;
    }

    protected final void applySettings(Hashtable settings) {
        eventOption.setChecked((Boolean) settings.get(eventKey));
        messageOption.setChecked((Boolean) settings.get(messageKey));
    }

    protected final Object readValue(String key) {
        if (key.equals(eventKey)) {
            return toBoolean(eventOption.isChecked());
        }
        if (key.equals(messageKey)) {
            return toBoolean(messageOption.isChecked());
        }
        return null;
    }

    protected final void saveSettings(Hashtable settings) {
    }
}
