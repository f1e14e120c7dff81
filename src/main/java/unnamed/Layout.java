package unnamed;

// Layout arithmetic.
public final class Layout {
    // where a size starts when centred in a total
    public static int center(int total, int size) {
        return (total - size) / 2;
    }
}
