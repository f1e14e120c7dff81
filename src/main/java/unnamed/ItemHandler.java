package unnamed;

// A listener that an item's focus, key, pointer and paint hooks are handed to.
public interface ItemHandler extends Listener {
}
