/*
 * Orders TournamentInfo objects by label using GameSorter's shared text order.
 */
package unnamed;

final class PlayerNameComparator2 implements Listener {

    public final int compare(Object o1, Object o2) {
        return GameSorter.TEXT_ORDER.compare(((TournamentInfo) o1).label, ((TournamentInfo) o2).label);
    }

}
