package unnamed;

// The stored sound volume, and the sounds the game plays for table events and invitations.
public final class SoundSettings {
    public int volume;

    public static SoundSettings getCurrent() {
        SoundSettings settings = new SoundSettings();
        settings.volume = SoundOption.getSoundVolume();
        return settings;
    }

    public static void apply(SoundSettings settings, boolean save) {
        SoundOption.setSoundVolume(settings.volume, save);
    }

    public static void playSound() {
        if (SettingsStore.getBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "1fxevent", true, true)) {
            Effects.enableEffect(1);
        }
    }

    public static void playNotification() {
        SoundOption.applyEffects();
    }
}
