/*
 * Wraps an optional Facebook component that is loaded by reflection as an lcdui Item. If its class
 * is absent or fails to instantiate, facebookItem stays null, and every getter returns null, or 0
 * for gender. Each value is read by calling setLayout with a number and then getLabel on the
 * single static item, so the two calls of one read belong together. initFacebookAuth must run
 * before any getter, and it attaches FacebookLoginCommandListener to receive the login result.
 */
package unnamed;

import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Item;

public final class FacebookAuthHelper {

    private static Item facebookItem = null;

    public static void initFacebookAuth() {
        try {
            Class fbAuthClass = Class.forName("com.valvoro.client.j2me.authentication.facebook.FacebookAuthManager");
            if (fbAuthClass != null) {
                facebookItem = (Item)fbAuthClass.newInstance();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        if (facebookItem != null) {
            facebookItem.setItemCommandListener(new FacebookLoginCommandListener());
            facebookItem.getLayout();
        }
    }

    public static String getFbAppId() {
        if (facebookItem != null) {
            facebookItem.setLayout(1);
            return facebookItem.getLabel();
        }
        return null;
    }
    
    public static String getEmail() {
        if (facebookItem != null) {
            facebookItem.setLayout(5);
            return facebookItem.getLabel();
        }
        return null;
    }

    public static String getBirthday() {
        if (facebookItem != null) {
            facebookItem.setLayout(4);
            return facebookItem.getLabel();
        }
        return null;
    }

    public static int getGender() {
        if (facebookItem != null) {
            facebookItem.setLayout(3);
            String genderValue = facebookItem.getLabel();
            // Gender maps "male" to 1, "female" to 2, and anything else, or a missing component,
            // to 0.
            if ("male".equals(genderValue)) {
                return 1;
            } else if ("female".equals(genderValue)) {
                return 2;
            }
        }
        return 0;
    }

    public static InputConnection createAvatarInputConnection() {
        InputConnection avatarInputConnection = null;
        try {
            // A new instance is built on each call; the result is null when the class is missing
            // or cannot be instantiated.
            Class avatarClass = Class.forName("com.valvoro.client.j2me.authentication.facebook.AvatarInputConnection");
            if (avatarClass != null) {
                avatarInputConnection = (InputConnection)avatarClass.newInstance();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return avatarInputConnection;
    }
}
