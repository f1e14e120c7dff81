/*
 * Builds a settings screen with two check boxes, one for showing chat statuses and one for
 * notifying about private messages, and plugs them into the SettingsScreen callbacks. readSettings
 * returns fixed values (statuses off, notifications on), and applySettings pushes a table of
 * values into the boxes. readValue reads a box back by key, and saveSettings stores nothing.
 */
package unnamed;

import java.util.Hashtable;

public final class ChatSettings extends SettingsScreen {
    private CheckBox showStatusesItem;
    private CheckBox notifyPrivateMsgsItem;

    public ChatSettings() {
        super();

        final Container2 content = ScreenFactory.createVerticalBox();

        this.showStatusesItem = SettingsScreen.createCheckBox("_imshowstatuses", false);
        SettingsScreen.addItem(content, this.showStatusesItem);

        this.notifyPrivateMsgsItem = SettingsScreen.createCheckBox("_imnotifyprivatemsgs", true);
        SettingsScreen.addItem(content, this.notifyPrivateMsgsItem);

        super.showWithLabel(content, "_chatstgscaption", 360, -21, true);

        // Both check boxes already exist when load and relayout run, so any callback into
        // applySettings or readValue finds both fields set.
        this.load();
        this.relayout();
    }

    @Override
    protected final Hashtable readSettings() {
        final Hashtable result = new Hashtable();
        result.put(Config.chatShowStatusesKey, Boolean.FALSE);
        result.put(Config.notifyPrivateKey, Boolean.TRUE);
        return result;
    }

    @Override
    protected final void applySettings(final Hashtable settings) {
        // The casts throw ClassCastException if a key maps to something other than a Boolean.
        this.showStatusesItem.setChecked((Boolean) settings.get(Config.chatShowStatusesKey));
        this.notifyPrivateMsgsItem.setChecked((Boolean) settings.get(Config.notifyPrivateKey));
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected final void saveSettings(final Hashtable settings) {
        // no-op
    }

    @Override
    protected final Object readValue(final String key) {
        if (key.equals(Config.chatShowStatusesKey)) {
            return SettingsScreen.toBoolean(this.showStatusesItem.isChecked());
        } else if (key.equals(Config.notifyPrivateKey)) {
            return SettingsScreen.toBoolean(this.notifyPrivateMsgsItem.isChecked());
        } else {
            // Any key other than the two chat keys yields null.
            return null;
        }
    }
}
