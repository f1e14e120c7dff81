package unnamed;

// Layout params that a list frame gives the items it shows.
public class FixedBounds extends LayoutParams {
    public FixedBounds(int width, int height) {
        super(width, height);
    }
}
