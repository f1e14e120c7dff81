package unnamed;

// A layout container with one main child, its content, laid over the other children by their alignment.
public class Container extends LayoutContainer {
    public Item2 content;

    public Container() {
    }

    public Container(Item2 content) {
        setContent(content);
    }

    public void setContent(Item2 item) {
        if (content == item) {
            return;
        }
        if (content != null) {
            removeChild(content);
        }
        content = item;
        if (item != null) {
            addChild(item);
        }
        requestLayout();
    }
}
