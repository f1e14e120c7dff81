/*
 * Listener bound by OperationsService.requestChipsInfo and given the reply from onItemPairRemove.
 */
package unnamed;

public interface ChipsInfoOperation extends Listener {

	abstract void onChipsInfo(Item4 p1, NumericValues p2);
}
