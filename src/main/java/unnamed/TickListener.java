/*
 * Forwards onSelect to the login screen's secret-tap counter. It also offers a static factory for
 * a text item in resource font 2.
 */
package unnamed;

public final class TickListener
implements Listener {
    private LoginScreen loginScreen;

    TickListener(LoginScreen loginScreen) {
        this.loginScreen = loginScreen;
    }

    public void onSelect() {
        loginScreen.countSecretTap();
    }

    public TickListener() {
    }

    public static TextItem createLabel(String str) {
        TextItem ti = new TextItem(str);
        ti.setFont(ResourceLoader.getFont(2));
        return ti;
    }
}
