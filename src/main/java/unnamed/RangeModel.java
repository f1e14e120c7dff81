package unnamed;

public abstract class RangeModel {
}
