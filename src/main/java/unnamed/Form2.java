package unnamed;

public class Form2 extends Container {
}
