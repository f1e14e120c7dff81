package unnamed;

public final class ScrollAxis {
}
