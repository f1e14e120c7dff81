/*
 * Cached avatar image plus its last access time, used for eviction.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class CachedAvatar {
    Image image;
    long timestamp;

    public CachedAvatar() {
    }
}
