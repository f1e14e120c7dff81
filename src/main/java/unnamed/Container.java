package unnamed;

public class Container extends LayoutContainer {
}
