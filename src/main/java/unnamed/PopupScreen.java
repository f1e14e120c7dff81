/*
 * Full-screen popup whose scrollable layout holds a CloseButton that is shown only while IMService
 * reports active chats. setTouchMode sets whether the button reacts to pointer or keys. onUpdate
 * rechecks chats on every update and toggles the button's visibility, selection and, in touch
 * mode, scrolling. onBackPressed opens presence alerts under the same conditions.
 */
package unnamed;

public class PopupScreen extends ScreenBase implements Listener {
    private boolean touchMode; 
    private CloseButton closeButton = new CloseButton(ResourceLoader.getSprite(8));
    private ScrollPanel panel;

    public PopupScreen() {
        super(Lock.getScreenWidth(), Lock.getScreenHeight());
        // Hidden until onUpdate sees an active chat.
        this.closeButton.setVisible(false);
        LayoutContainer layout;
        (layout = new LayoutContainer()).setPosition(-50, 0);
        layout.setAlign(40);
        this.panel = new ScrollPanel(layout, this, true);
        layout.addChild(this.closeButton);
        setContent(layout);
        setTouchMode(false);
    }

    public final void setTouchMode(boolean mode) {
        int displayMode;
        this.touchMode = mode;
        this.panel.setTouchEnabled(mode);
        PopupScreen screen = this;
        if (this.touchMode) {
            // Touch mode uses 0 with pointer events and 1 without; outside touch mode the mode is
            // 2.
            displayMode = GameShell.hasPointerEvents() ? 0 : 1;
        } else {
            displayMode = 2;
        }
        screen.closeButton.setPointerMode(displayMode);
        this.closeButton.setState(1);
        // Leaving touch mode drops any focus the button gained while chats were active.
        if (!this.touchMode && this.closeButton.button.focused) {
            this.closeButton.setSelected(false);
        }
    }

    protected final void onUpdate(int delta) {
        super.onUpdate(delta);
        boolean hasActiveChats = IMService.hasActiveChats();
        if (this.touchMode) {
            // In touch mode, scrolling is allowed only while a chat is active.
            this.panel.setTouchEnabled(hasActiveChats);
        }
        if (hasActiveChats) {
            if (this.touchMode) {
                // Checking focus first keeps selection and visibility from being reset on every
                // update; in touch mode, focus marks whether the button is already shown.
                if (!this.closeButton.button.focused) {
                    this.closeButton.setSelected(true);
                    this.closeButton.setVisible(true);
                }
            } else if (!this.closeButton.isVisible()) {
                this.closeButton.setVisible(true);
            }
        } else if (this.touchMode) {
            if (this.closeButton.button.focused) {
                this.closeButton.setSelected(false);
                this.closeButton.setVisible(false);
            }
        } else if (this.closeButton.isVisible()) {
            this.closeButton.setVisible(false);
        }
    }

    public final void onBackPressed() {
        if (this.touchMode && IMService.hasActiveChats()) {
            RosterWindow.showPresenceAlerts();
        }
    }
}
