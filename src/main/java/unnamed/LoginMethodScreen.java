/*
 * Screen offering two login choices, guest or existing account, with the guest button focused
 * first. A button press or reason 8 closes the screen with its own outcome code for the caller.
 */
package unnamed;

public final class LoginMethodScreen
extends BaseScreen {
    public LoginMethodScreen() {
        ScreenFactory.loadCachedIcon(-22 /* STYLE_HEADER */ );

        Container contentPanel = ScreenFactory.createVerticalBox();
        HeaderTextItem headerText = new HeaderTextItem("_selectlogindescr");
        
        // to enter as a guest
        Button guestLoginButton =
            ScreenFactory.createAlignedItem(
                "_guestloginbtnlabel",
                1 /* GUEST_LOGIN_BUTTON */,
                3 /* VERTICAL_STYLE */);
        guestLoginButton.setEnabled(true);
        ((Item2)guestLoginButton).setFocused(true);

        // button 'I have an account'
        Item2 iHaveAccButton =
            ScreenFactory.createAlignedItem(
                "_loginbtnlabel",
                2 /* I_HAVE_ACC_BUTTON */,
                3 /* VERTICAL_STYLE */);
        // Children are added in this order, so the account button sits above the guest button even
        // though the guest button gets focus.
        contentPanel
        .addChildFluent(headerText)
        .addChildFluent(iHaveAccButton)
        .addChildFluent((Item2)guestLoginButton);

        showWithLabel(
UiHelper.applyLayout(contentPanel),
                "_selectloginmethodcaption",
                32 /* CMD_BACK */,
                -14 /* STYLE_1 */,
                true);
    }

    /**
     * The guest id 1 closes with outcome 2 and the account id 2 closes with outcome 1. Other ids
     * do nothing.
     */
    protected void onAction(int itemID) {
        if (itemID == 1) {
            hide(2);
            return;
        }
        if (itemID == 2) {
            hide(1);
        }
    }

    public void onAction(
            int reason, 
            Item2 item, 
            Item2 child) {
        // Reason 8 closes with outcome 0, and reason 1 forwards the pressed child's id.
        if (reason == 8) {
            hide(0);
            return;
        }
        
        if (reason == 1) {
            onAction(child.getId());
        }
    }
}
