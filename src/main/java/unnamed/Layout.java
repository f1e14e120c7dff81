package unnamed;

public final class Layout {
}
