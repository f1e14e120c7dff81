/*
 * Has two jobs. onCaptchaSubmit stores the typed captcha through SettingsStore, closes the captcha
 * screen with result 0, and then runs action 8 on the owning LoginScreen. openBrowserPopup builds
 * a popup by class name when that class exists, and gives it three localized commands and the url
 * as its label.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;

/*
 * Submits the entered captcha and opens the optional browser popup.
 */
public final class BrowserPopupHelper {
	private LoginScreen owner;

	public final void onCaptchaSubmit(CaptchaScreen screen) {
		String enteredKey = screen.captchaInput.editor.getText();
		SettingsStore.setCaptchaString(enteredKey);
		screen.hide(0);
		owner.performAction(8);
	}

	BrowserPopupHelper(LoginScreen owner) {
		this.owner = owner;
	}

	public BrowserPopupHelper() {
	}

	public static void openBrowserPopup(String URL) {
		// the popup class is optional and loaded by name
		Item browserPopup = null;
		try {
			Class popup = Class.forName("com.valvoro.client.j2me.window.browser.BrowserPopup");
			if (popup != null){
				browserPopup = (Item)popup.newInstance();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		if (browserPopup != null) {
			browserPopup.setDefaultCommand(new Command(Localizer.expand("_loading"), 0, 0));
			browserPopup.setDefaultCommand(new Command(Localizer.expand("_bck"), 0, 1));
			browserPopup.setDefaultCommand(new Command(Localizer.expand("_close"), 0, 2));
			browserPopup.setLabel(URL);
		}
	}
}
