/*
 * Callback that receives a captcha image and its caption text.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface CaptchaListener extends Listener {
    public void setCaptchaImage(Image captcha, String messageStr);
}
