package unnamed;

// A video-ad network bridge; the Android build loads its implementations by name.
public interface VideoAdBridge {
    boolean showVideo();
}
