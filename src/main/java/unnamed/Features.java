/*
 * Reads feature switches from Lock.getSettings, each with its own default when the key is missing,
 * and checks PIM support through the microedition.pim.version system property.
 */
package unnamed;

public final class Features {
    /**
     * 500 when window animation is turned on, which defaults to off, else 0.
     */
    public static int getAnimationDuration() {
        if (!((Boolean) Lock.getSettings().get("animatewindows", Boolean.FALSE))
            .booleanValue()) {
            return 0;
        } else {
            return 500;
        }
    }

    public static boolean isTactileFeedbackEnabled() {
        return ((Boolean) Lock.getSettings().get("tactilefb", Boolean.TRUE))
            .booleanValue();
    }

    public static boolean isKineticScrolling() {
        return ((Boolean) Lock.getSettings().get("kineticscrolling", Boolean.TRUE))
            .booleanValue();
    }

    public static int getDisplayMode() {
        return TextEditor.computeKeyWidth();
    }

    public static boolean isPimSupported() {
        if (System.getProperty("microedition.pim.version") != null) {
            return true;
        } else {
            return false;
        }

    }
}
