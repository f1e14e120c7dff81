package unnamed;

public class ItemGroup extends LayoutContainer {
}
