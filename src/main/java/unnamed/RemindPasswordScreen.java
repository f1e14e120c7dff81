/*
 * Password-recovery screen with a login field prefilled from settings and a recover button.
 * Pressing the button (reason 1, id 2) or reason 7 sends the field text and locale through
 * GameMessenger.sendPurchase, with this screen as the listener. onPurchaseResult shows a sent
 * message for id 1, a user-not-found message for id 9, or the server's error text otherwise.
 * Reason 8 closes with outcome 0.
 */
package unnamed;

public final class RemindPasswordScreen
extends BaseScreen
implements PurchaseListener {

    private TextItem emailField;

    public RemindPasswordScreen() {
        // The field width is two thirds of the screen: 480 pixels give 960 / 3 = 320.
        int w = (Lock.getScreenWidth() << 1) / 3;
        Container2 panel = ScreenFactory.createVerticalBox();
        panel.setChildrenFocusable(true);

        // title label
        panel.addChild(new HeaderTextItem("_logininfo"));

        Container container = new Form2();

        Label label = new Label("_loginlabel:");
        label.setAlign(20);
        container.addChild(label);
        
        emailField = new TextItem(SettingsStore.getLogin());
        // Input is capped at 255 characters.
        emailField.setMaxSize(255);
        emailField.setConstraints(1);
        emailField.setLabel("_logintitle");

        ((Item2)emailField).setAlign(33);
        ((Item2)emailField).setWidth(w);
        container.addChild((Item2)emailField);
        panel.addChild(new Container2(container));

        container = new Form2();

        // remind password button
        Item2 remindPasswordButton =
            ScreenFactory.createTextItem(
                "_remindpassword",
                -2);
        // Id 2 is what onAction matches to send the recovery request.
        remindPasswordButton.setId(2 /* REMIND_PASSWORD_BUTTON */);
        remindPasswordButton.setAlign(3);
        container.addChild(remindPasswordButton);
        panel.addChild(new Container2(container));
        
        ScreenFactory.loadCachedIcon(-11);
        // Replaces only the top padding with Features.getDisplayMode() and keeps the other three
        // sides.
        setPadding(getPaddingLeft(), Features.getDisplayMode(), getPaddingRight(), getPaddingBottom());

        showWithLabel(
panel, 
                "_recoverscrlabel",
                18,
                -11,
                true);
    }

    protected void onAction(int itemID) {
        // nothing
    }

    public void onAction(
            int reason,
            Item2 item, 
            Item2 changedChild) {
        switch (reason) {
        case 1: {
            // Any other id returns without action.
            switch (changedChild.getId()) {
            case 2: { // REMIND_PASSWORD_BUTTON
                String login =
                    emailField.editor.getText();
                GameMessenger.sendPurchase(this, login, AppInfo.getLocale());
                return;
            }
            default: {
                return;
            }
            }
        }
        // Reason 7 sends the same request without a button press, reading the field's current
        // text.
        case 7: {
            GameMessenger.sendPurchase(
                    this,
                    ((TextItem)emailField).editor.getText(),
                    AppInfo.getLocale());
            return;
        }
        case 8: {
            hide(0);
            return;
        }
        default: {
            break;
        }
        }
    }

    public void onOperationBound(Class h) {
    }

    public void onOperationRejected(Class h, boolean r) {
        GameShell.getLogger().error("remind password request - reject");
    }

    /**
     * Each branch shows a dialog with no listener and leaves this screen open.
     */
    public void onPurchaseResult(SessionInfo response) {
        switch (response.sessionId) {
        case 1: {
            WindowManager.showMessageDialog(
                    "_recoverscrlabel",
                    "_recoverpasswordsent",
                    null);
            break;
        }
        case 9: {
            WindowManager.showMessageDialog(
                    "_usernotfound",
                    "_usernotfounderrortext",
                    null);
            break;
        }
        default: {
            WindowManager.showErrorDialog(response.token, (Listener)null);
            break;
        }
        }
    }
}
