package unnamed;

public final class TableStyler {
}
