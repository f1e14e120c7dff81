package unnamed;

public interface ql extends AvatarHandler {
}
