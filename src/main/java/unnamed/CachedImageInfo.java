/*
 * Name, size and last access of one stored image, used when trimming storage.
 */
package unnamed;

final class CachedImageInfo {
    String name;
    int size;
    long lastAccess;

    private CachedImageInfo(byte b) {
    }

    CachedImageInfo() {
        this((byte)0);
    }
}
