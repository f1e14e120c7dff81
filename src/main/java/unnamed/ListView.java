package unnamed;

public class ListView extends Form2 {
}
