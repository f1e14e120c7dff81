package unnamed;

// A row of items, a gap apart.
public class ItemGroup extends ScrollList {
    public ItemGroup(int spacing) {
        super(spacing);
    }
}
