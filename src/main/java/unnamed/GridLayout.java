package unnamed;

public class GridLayout extends Form2 {
}
