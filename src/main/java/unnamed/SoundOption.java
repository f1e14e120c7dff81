/*
 * A value and name pair, plus static helpers that read and write sound settings in the settings
 * store. Both effect flags default to true, and the volume defaults to 2.
 */
package unnamed;

public final class SoundOption {
    public int value;
    public String name;

    public SoundOption() {
    }

    public SoundOption(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static void applyEffects() {
        if (SettingsStore.getBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "1fxevent", true, true)) {
            Effects.enableEffect(1);
        }
        if (SettingsStore.getBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "2fxevent", true, true)) {
            Effects.enableSecondEffect();
        }
    }

    public static int getSoundVolume() {
        return SettingsStore.getInt(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "fxsndvollvl", 2);
    }

    public static void setSoundVolume(int volume, boolean save) {
        Effects.setVolume(volume);
        // Without save, the volume applies only until the stored value is read again.
        if (save) SettingsStore.setInt(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "fxsndvollvl", volume);
    }

}
