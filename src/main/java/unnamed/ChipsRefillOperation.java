/*
 * Listener bound by requestChipsRefill and given the result from OperationsService.onItemPair.
 */
package unnamed;

public interface ChipsRefillOperation extends Listener {

	abstract void onChipsRefill(Item4 p1, NumericValues p2);
}
