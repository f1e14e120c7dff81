package unnamed;

// What a filter kept: the items and their count.
public class FilterResult {
    public Object items;
    public int count;
}
