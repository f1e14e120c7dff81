package unnamed;

public interface ChipsInfoOperation extends Listener {

	abstract void onChipsInfo(ResponseStatus p1, NumericValues p2);
}
