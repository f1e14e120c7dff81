package unnamed;

public interface ItemHandler {
}
