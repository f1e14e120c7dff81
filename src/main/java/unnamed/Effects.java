package unnamed;

// Event feedback: a sound clip, played unless the volume level is 0, and vibration.
public final class Effects {
    private static int volume = 2;

    public static void enableEffect(int soundId) {
        if (volume > 0) {
            Navigator.playSound(soundId);
        }
    }

    public static void enableSecondEffect() {
        Navigator.vibrate();
    }

    public static void setVolume(int level) {
        volume = level;
    }
}
