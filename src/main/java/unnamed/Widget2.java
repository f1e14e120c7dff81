package unnamed;

public class Widget2 extends Item2 {
}
