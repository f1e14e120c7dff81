package unnamed;

public class FixedBounds extends LayoutParams {
}
