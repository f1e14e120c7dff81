package unnamed;

public class ok {
    long avatarId;
    ObjectList handlers = new ObjectList();
    boolean small;

    final Integer getDefaultImageId() {
        return this.small ? oh.defaultAvatarCodeAlt : oh.defaultAvatarCode;
    }
}
