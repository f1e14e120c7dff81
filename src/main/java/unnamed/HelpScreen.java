package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows one help title and text. Both constructors end in setup, so the layout is built once per
 * instance.
 */
public final class HelpScreen extends BaseScreen {
    /**
     * Constructor for launching a help screen for an offline help item.
     * @param windowId help window type
     * @throws RuntimeException if the type is not recognized
     */
    public HelpScreen(int windowId) {
        String titleCode, textCode;
        // Only window ids 29 and 32 to 35 map to a title and text key pair. Any other id is logged
        // and thrown, so no half-built screen is returned.
        switch (windowId) {
            case 29:
                titleCode = "_aboutjmcaption";
                textCode = "_aboutjmtext";
                break;

            case 32:
                titleCode = "_inetgame";
                textCode = "_hinet";
                break;

            case 33:
                titleCode = "_helpbt";
                textCode = "_hbt";
                break;

            case 34:
                titleCode = "_gamecnvts";
                textCode = "_hconv";
                break;

            case 35:
                titleCode = "_cntrl";
                textCode = "_hcontr";
                break;

            default:
                String message = "HelpScreen: Undefined help window type: " + windowId;
                GameShell.getLogger().error(message);
                throw new RuntimeException(message);
        }

        setup(titleCode, textCode);
    }

    /**
     * Constructor for launching a help screen with the given title and text.
     * @param titleCode just a title
     * @param helpId help text ID
     */
    public HelpScreen(String titleCode, String helpId) {
        setup(titleCode, helpId);
    }

    private void setup(String titleCode, String textCode) {
        // The text key is framed by a newline on each side, giving a blank line above and below
        // the body.
        MultilineText t = new MultilineText("\n" + textCode + "\n");
        t.setAlign(Graphics.TOP | Graphics.LEFT);
        // The icon id loaded here is the same one passed to showWithLabel below.
        ScreenFactory.loadCachedIcon(-14);
        setPadding(2, 2, 2, 2);
        showWithLabel(t,
                titleCode, 401, -14,
                true);
        relayout();
    }

    protected final void onAction(int t) {
    }

    /**
     * Only message 8 is handled, and it destroys this window. Every other message is ignored.
     */
    public final void onAction(int msgType, Item2 t, Item2 i) {
        switch (msgType) {
            case 8:
                WindowManager.destroyWindow2(getId(), true);
                break;

            default:
        }
    }
}
