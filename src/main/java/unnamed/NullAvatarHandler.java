/*
 * Avatar listener that ignores both callbacks, for requests made only to fill the cache.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class NullAvatarHandler
implements Listener {
    public NullAvatarHandler() {
    }

    public final void waitForAvatar() {
    }

    public final void onAvatarReceived(Image avatarImage) {
    }
}
