/*
 * Per-window record kept by WindowManager: the screen, the listener for its actions, the display
 * modes used for show and hide transitions, the centering choice, and the parent descriptor to
 * restore when it closes. The class also holds static helpers that read system properties for
 * video support and search string arrays.
 */
package unnamed;

public final class WindowDescriptor {
    BaseScreen window;
    Listener listener;
    boolean modal;
    int displayMode;
    int baseMode;
    boolean centered;
    WindowDescriptor parent;

    public WindowDescriptor(BaseScreen w, Listener listener) {
        this.displayMode = 8;
        this.baseMode = -1;
        this.centered = false;
        this.window = w;
        this.listener = listener;
        this.window.hidePriority = this.displayMode;
    }

    public final void setDisplayMode(int mode) {
        // -1 keeps the current mode; the first other value becomes baseMode permanently and also
        // sets the window's hide priority.
        if (mode != -1) {
            if (this.baseMode == -1) {
                this.baseMode = mode;
                ((PopupWindow) this.window).hidePriority = mode;
            }
            this.displayMode = mode;
        }
    }

    public WindowDescriptor()
    {

    }

    public static boolean supportsVideoCapture() {
        String prop;
        if ((prop = System.getProperty("supports.video.capture")) != null && prop.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public static boolean supportsVideoSnapshot() {
        String formats;
        if ((formats = System.getProperty("video.snapshot.encodings")) != null && formats.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first element that contains target as a substring, or null if either argument is
     * null or nothing matches; for example, {"abc","xbz"} with "b" gives "abc".
     */
    public static String findStringContaining(String source[], String target) {
        int i;
        if (source == null || target == null) {
            return null;
        }
        for (i = 0; i < source.length; i++) {
            String e;
            if ((e = source[i]).indexOf(target) != -1) {
                return e;
            }
        }
        return null;
    }
}
