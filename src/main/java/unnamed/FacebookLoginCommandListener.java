package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Turns the Facebook component's command into a server login. The attempt is skipped when the user
 * is already authenticated, and the connection is refused when the label is empty. Otherwise the
 * label is split into four fields, and an external login is sent with the user name as nick and
 * the app id as client.
 */
final class FacebookLoginCommandListener implements ItemCommandListener {

    public final void commandAction(Command cmd, Item item) {
        if (AppInfo.isAuthenticated()) {
            GameShell.getLogger().debug("user already authenticated, skipping another fb login attempt");
            return;
        }
        String label = cmd.getLabel();
        if ("".equals(label)) {
            ClientConnectionManager.refuseConnection2();
            return;
        }
        // label format: appId;accessToken;userFbId;userName
        int index = label.indexOf(";");
        // Example: "a;t;42;Ann" gives appId "a", accessToken "t", userFbId "42" and userName
        // "Ann". The name keeps any later semicolons because it takes the rest of the label. With
        // fewer than three separators indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        String appId = label.substring(0, index);
        int lastIndex = index;
        index = label.indexOf(";", lastIndex + 1);
        String accessToken = label.substring(lastIndex + 1, index);
        lastIndex = index;
        index = label.indexOf(";", lastIndex + 1);
        String userFbId = label.substring(lastIndex + 1, index);
        String userName = label.substring(index + 1);
        GameShell.getLogger().debug("appId=" + appId + ", accessToken=***" + ", userFbId=" + userFbId + ", userName=" + userName);

        // The name is stored as the login before the request is sent.
        SettingsStore.setLogin(userName);
        WindowManager.showSimpleWindow("_loginprogresslabel", null);
        AuthenticateManager.sendExternalLogin(userName, accessToken, appId, AppInfo.getLocale());
    }
}
