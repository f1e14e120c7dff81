package unnamed;

// A window-level listener of the widget tree: the nearest one above an item hears its events.
public interface ItemListener extends Listener {
}
