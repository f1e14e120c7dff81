/*
 * Queued avatar request: one id, the listeners waiting for it, and which queue and cache it uses.
 */
package unnamed;

public class AvatarQueueEntry {
    long avatarId;
    ObjectList handlers = new ObjectList();
    boolean small;

    final Integer getDefaultImageId() {
        return this.small ? AvatarResolver.defaultAvatarCodeAlt : AvatarResolver.defaultAvatarCode;
    }
}
