package unnamed;

// A filter over a list: filter(text) picks the items, applyFilter(result) shows them.
public abstract class SelectionList {
    protected abstract FilterResult filter(String text);

    protected abstract void applyFilter(FilterResult result);

    public final void applyFilter(String text) {
        applyFilter(filter(text));
    }
}
