package unnamed;

public final class HeaderFactory {
}
