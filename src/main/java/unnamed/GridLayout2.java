package unnamed;

public class GridLayout2 extends Form2 {
}
