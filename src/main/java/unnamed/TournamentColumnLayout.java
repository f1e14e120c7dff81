/*
 * Narrows the inherited tournament row to five columns by mapping indexes onto the base class. Row
 * column 0 stays 0 and columns 1..4 map to base 2..5, so base column 1 is never shown. Fields 1..3
 * map to base 2..4, and any other index gives null.
 */
package unnamed;

public final class TournamentColumnLayout extends TournamentListItems {
    /**
     * Five widths, one per remapped column, with image-width columns at both ends.
     */
    public final int[] getLayoutWidths() {
        return new int[]{
                imageWidth, -50, -28, -200, imageWidth};
    }

    public final Item2 createRowItem(TournamentData data, int column) {
        switch (column) {
            case 0:
                return super.createRowItem(data, 0);

            case 1:
                return super.createRowItem(data, 2);

            case 2:
                return super.createRowItem(data, 3);

            case 3:
                return super.createRowItem(data, 4);

            case 4:
                return super.createRowItem(data, 5);

            default:
                return null;
        }
    }

    public final Item2 getField(int index) {
        switch (index) {
            case 1:
                return super.getField(2);

            case 2:
                return super.getField(3);

            case 3:
                return super.getField(4);

            default:
                return null;
        }
    }
}
