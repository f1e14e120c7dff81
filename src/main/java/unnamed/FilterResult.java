package unnamed;

public class FilterResult {
}
