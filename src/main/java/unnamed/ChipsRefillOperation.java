package unnamed;

public interface ChipsRefillOperation extends Listener {

	abstract void onChipsRefill(ResponseStatus p1, NumericValues p2);
}
