/*
 * Renders player-list cells (name, match count, time and players) as labels in one font, and
 * builds comma-separated player text for a TableEntry. Seat counts come from a live Table when one
 * is given and from the Record otherwise.
 */
package unnamed;

public class PlayerListRenderer {
    public MixedFont font;

    public PlayerListRenderer(MixedFont base) {
        this.font = base;
    }

    /**
     * Returns an array of the given length with every entry -201; a length of zero gives an empty
     * array.
     */
    public static int[] filledArray(int i) {
        int[] src = new int[i];
        for (int i1 = 0; i1 < src.length;
             ++i1) {
            src[i1] = -201;
        }

        return src;
    }

    public final Item2 getCell(
            Record record, int index, Table table) {
        Label label = new Label("");
        label.setFont(font);
        label.setAlign(2);
        switch (index) {
            case 0:
                String name = record.name;
                // Tournament tables get a suffix after the name.
                if (GameUtils.isTournament(record.bundle)) {
                    name += " (_tournament)";
                }

                label.setText(name);
                label.setPadding(0, 0, 5, 0);
                break;

            case 1:
                Bundle bundle1 = record.bundle;
                Integer value;
                if ((value = GameUtils.getMatches(bundle1)) != null) {
                    int matches;
                    // Only a positive count prints "_to N"; zero, negative or missing counts print
                    // "-".
                    if ((matches = value.intValue()) > 0) {
                        label.setText("_to " + matches);
                    } else {
                        label.setText("-");
                    }
                } else {
                    label.setText("-");
                }

                label.setAlign(3);
                break;

            case 2:
                label.setText(GameUtils.formatTime(record.bundle));
                label.setAlign(3);
                break;

            case 3:
                int limit;
                // Example: a table with 6 places and 2 free gives "4/6". Without a table, the
                // record's count and limit are used the same way.
                if (table != null) {
                    limit = table.countFreePlaces();
                } else {
                    limit = record.limit.intValue();
                }

                int count = table != null
                        ? table.places.size()
                        : record.count.intValue();
                label.setText("" + (count - limit) + "/" + count);
                label.setAlign(3);
                break;

            default:
                // Any other index returns the empty label.
                break;
        }

        return label;
    }

    public static String describePlayers(TableEntry entry) {
        StringBuffer buffer;
        (buffer = new StringBuffer()).append("_players: ");
        String name;
        int i;
        boolean first;
        // With named seats, only non-empty names are listed, with first deciding when ", " is
        // needed. Otherwise every player item's name is listed, with ", " between entries and none
        // after the last.
        if (entry.hasNamedSeats) {
            first = true;

            for (i = 0; i < entry.seats.places.size(); ++i) {
                if ((name = ((Seat) entry.seats.places.elementAt(i)).name) != null && name.length() > 0) {
                    if (!first) {
                        buffer.append(", ");
                    }

                    buffer.append(name);
                    first = false;
                }
            }
        } else {
            for (i = 0; i < entry.player.items.length; ++i) {
                buffer.append(entry.player.items[i].options.name);
                if (i < entry.player.items.length - 1) {
                    buffer.append(", ");
                }
            }
        }

        return buffer.toString();
    }
}
