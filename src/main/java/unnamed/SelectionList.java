package unnamed;

public class SelectionList {
}
