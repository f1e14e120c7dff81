/*
 * Defines the default six-column table list: sizes, headers, cell widgets and text descriptions
 * for each table Record, with subclasses overriding single columns. Cells read settings from the
 * record's bundle through GameUtils. ratingColumn, once a subclass sets it, overrides whatever a
 * header or cell would otherwise show at that index. matchesFilter checks a record against the
 * owner panel's game kind, empty and full settings. insertionIndex finds a position in a vector by
 * stake, count and free seats.
 */
package unnamed;

import java.util.Vector;

public class TableColumnLayout {
    private TableListPanel owner;
    /**
     * Loaded from sprite 36; its width becomes cellWidth, which sizes the icon columns.
     */
    private Style font;
    public int cellWidth;
    /**
     * Six zero entries, one per default column, read by getColumnWidth and getColumnOffset.
     */
    private int[] columnWidths;
    private int[] columnOffsets;
    /**
     * -1 matches no column index, so the rating overrides in getHeader and getCell stay off until
     * a subclass sets it.
     */
    protected int ratingColumn = -1;

    public TableColumnLayout(TableListPanel panel) {
        this.owner = panel;
        font = ResourceLoader.getSprite(36);
        cellWidth = font.getWidth();
        columnWidths = new int[]{0, 0, 0, 0, 0, 0};
        columnOffsets = new int[]{0, 0, 0, 0, 0, 0};
    }

    public int[] getColumnWidths() {
        // Column order: access icon, name, stake or rating, time, players, enabled-state icon;
        // both icons take cellWidth.
        return new int[]{cellWidth, -20, -200, -200, -201,
                cellWidth};
    }

    public int getColumnWidth(int i) {
        return columnWidths[i];
    }

    public int getColumnOffset(int i) {
        return columnOffsets[i];
    }

    public static int[] filledArray(int i) {
        int[] src = new int[i];
        for (int i1 = 0; i1 < src.length;
             ++i1) {
            src[i1] = -201;
        }
        return src;
    }

    public static Label makeLabel(MixedFont font, String text) {
        Label label;
        (label = new Label(text)).setFont(font);
        return label;
    }

    public Item2 getHeader(int index) {
        Label header = null;
        MixedFont base = ResourceLoader.getFont(0);
        switch (index) {
            case 1:
                header = makeLabel(base, "_owner");
                break;

            case 2:
                // Column 2 shows the bet in real-money games and the rating otherwise.
                if (TableManager.isRealMoneyGame()) {
                    header = makeLabel(base, "_bet");
                    break;
                } else {
                    header = makeLabel(base, "_rating");
                }
                break;

            case 3:
                header = makeLabel(base, "_time");
                break;

            case 4:
                header = makeLabel(base, "_players");
                break;

            default:
                break;
        }

        // This runs after the switch, so it replaces any header already chosen for that index.
        if (index == ratingColumn) header = makeLabel(base, " R ");
        return header;
    }

    protected static String playerNames(Record tableList) {
        StringBuffer sb = new StringBuffer();
        Vector meta = new Vector();
        int i;
        Meta item;
        // Entries with no options or an empty name are skipped.
        for (i = 0; i < tableList.items.length; ++i) {
            if ((item = tableList.items[i].options) != null
                    && item.name != null && item.name.length() > 0) {
                // the table's own label goes first
                if (item.name.equals(tableList.ownerName)) {
                    // Each match is inserted at 0, so with several matches the last one ends up
                    // first.
                    meta.insertElementAt(item, 0);
                } else {
                    meta.addElement(item);
                }
            }
        }

        for (i = 0; i < meta.size(); ++i) {
            Meta metaX;
            sb.append((metaX = (Meta) meta.elementAt(i)).name);
            // Flags above zero are appended in parentheses. Example: owner A and B with flags 3
            // build "A, " then "B (3) ", trimmed to "_players: A, B (3)".
            if ((metaX = metaX).flags != null
                    && metaX.flags.intValue() > 0) {
                sb.append(" (");
                sb.append(metaX.flags);
                sb.append(")");
            }

            if (i < meta.size() - 1) {
                sb.append(",");
            }

            sb.append(" ");
        }

        // With no named entries the result is "_empty".
        return meta.size() == 0 ? "_empty" : "_players: "
                + sb.toString().trim();
    }

    /**
     * Names stay in item order, separated by single spaces and without flags; e.g. X and Y with
     * minplayers 2 give "_players: X Y; _minplayers: 2".
     */
    public String describe(Record item) {
        StringBuffer buffer1 = new StringBuffer();
        StringBuffer meta = new StringBuffer();
        int namedCount = 0;

        int i;
        for (i = 0; i < item.items.length;
             ++i) {
            Meta meta1;
            if ((meta1 = item.items[i].options) != null
                    && meta1.name != null && meta1.name.length() > 0) {
                meta.append(meta1.name);
                meta.append(" ");
                ++namedCount;
            }
        }

        if (namedCount == 0) {
            buffer1.append("_empty");
        } else {
            buffer1.append("_players: ");
            buffer1.append(meta.toString().trim());
        }

        Integer minPlayers;
        if ((minPlayers = GameUtils.getIntValue(item.bundle,
                "minplayers")) != null) {
            buffer1.append("; _minplayers: " + minPlayers);
        }

        return buffer1.toString();
    }

    public Item2 getCell(Record record, int index) {
        String text = "";
        Label label = new Label((byte) 0);
        label.setFont(ResourceLoader.getFont(1));
        label.setAlign(6);
        switch (index) {
            case 0:
                CloseButton button;
                (button = new CloseButton(this.font)).setAlign(6);
                button.setFrame(0);
                Bundle bundle = record.bundle;
                String infoObject;
                if ((infoObject = GameUtils.getStringValue(bundle,
                        "access")) != null) {
                    if (infoObject.equals("protected")) {
                        button.setFrame(2);
                    } else if (infoObject.equals("invited")) {
                        button.setFrame(1);
                    }
                }

                return button;

            case 1:
                (label = new MultilineText()).setFont(ResourceLoader.getFont(1));
                label.setAlign(6);
                label.setText(record.name);
                break;

            case 2:
                Bundle bundle1 = record.bundle;
                String gameType;
                Integer value;
                // Rating games show minrating, while "jm" and "chips" show the stake; a missing
                // value shows "ERROR". "ordinary" shows "-", and any other kind leaves the cell
                // empty.
                if ((gameType = GameUtils.getGameType(bundle1))
                        .equals("rating")) {
                    if ((value = GameUtils.getIntValue(bundle1,
                            "minrating")) != null) {
                        text = String.valueOf(value.intValue());
                    } else {
                        text = "ERROR";
                    }
                } else if (!gameType.equals("jm") && !gameType.equals("chips")) {
                    if (gameType.equals("ordinary")) {
                        text = "-";
                    }
                } else if ((value = GameUtils.getIntValue(bundle1,
                        "stake")) != null) {
                    text = String.valueOf(value.intValue());
                } else {
                    text = "ERROR";
                }

                label.setText(text);
                break;

            case 3:
                label.setText(GameUtils.formatTime(record.bundle));
                break;

            case 4:
                // Example: count 6 with limit 2 prints "4/6".
                label.setText(""
                        + (record.count.intValue() - record.limit
                        .intValue()) + "/"
                        + record.count);
                break;

            case 5:
                CloseButton button1;
                (button1 = new CloseButton(font)).setAlign(6);
                // Frame 3 when the record is enabled, 4 otherwise. Cases 0 and 5 return before the
                // rating override below.
                if (record.enabled) {
                    button1.setFrame(3);
                } else {
                    button1.setFrame(4);
                }

                return button1;

            default:
                break;
        }

        // This runs after the switch, so it replaces the text set for the same index; e.g. with
        // ratingColumn 3 the time becomes " R " or "".
        if (index == ratingColumn) {
            text = "";
            Bundle bundle = record.bundle;
            if (GameUtils.isRatingEnabled(bundle)) {
                text = " R ";
            }

            label.setText(text);
        }

        return label;
    }

    /**
     * Narrows a range [i, size) in three passes (stake, then count, then free seats as count minus
     * limit) and returns its end. The stake and count passes set i to the first equal entry and
     * size to the last index whose value is greater, returning size at once when no entry is
     * equal. The free pass only moves size.
     */
    public static int insertionIndex(Vector items, Record tableList) {
        int size = items.size();
        int i = 0;
        Integer stakeValue;
        if ((stakeValue = GameUtils.getIntValue(tableList.bundle,
                "stake")) != null) {
            int stake = stakeValue.intValue();
            boolean found = false;

            int j;
            int jstake;
            for (j = 0; j < size; ++j) {
                jstake = GameUtils.getIntValue((
                        (Record) items.elementAt(j)).bundle,
                        "stake").intValue();
                if (!found && jstake == stake) {
                    found = true;
                    i = j;
                }

                if (jstake > stake) {
                    size = j;
                }
            }

            if (!found) {
                return size;
            }
        }

        // Unboxed from the record's count; each entry's count is compared the same way within [i,
        // size).
        int count = tableList.count;
        boolean found1 = false;
        for (int j = i; j < size; ++j) {
            int jcount = ((Record) items.elementAt(j)).count;
            if (!found1 && jcount == count) {
                i = j;
                found1 = true;
            }

            if (jcount > count) {
                size = j;
            }
        }

        if (!found1) {
            return size;
        } else {
            // free is count minus limit; size is returned whether or not the loop moves it.
            int free = count - tableList.limit.intValue();

            for (int j = i; j < size; ++j) {
                if ((((Record) items.elementAt(
                        j)).count.intValue() - ((Record) items
                        .elementAt(j)).limit
                        .intValue()) > free) {
                    size = j;
                }
            }

            return size;
        }
    }

    public int getType(String tag, Object value) {
        // Every tag and value maps to 6 here.
        return 6;
    }

    public final boolean matchesFilter(Record tableList) {
        Bundle bundle;
        Param header = (bundle = tableList.bundle)
                .header;
        // "ordinary" expects a "FREE" header, and every other kind expects "CASH".
        String kind = "CASH";
        if ("ordinary".equals(TableManager.selectedGameType)) {
            kind = "FREE";
        }

        if (!kind.equals(header.type.text)) {
            GameShell.getLogger().debug("table game type differs");
            return false;
        } else if (owner.excludeEmpty && tableList.limit.intValue() == 0) {
            return false;
        } else if (owner.excludeFull && tableList.limit.intValue() == tableList.count.intValue()) {
            return false;
        } else if (owner.gameKind == null) {
            return true;
        } else {
            Object typeValue;
            // When getValue2 finds nothing, the bundle items are scanned by name and the value is
            // taken by position: 1 long, 2 int, 3 text, 4 flag. No such item, or any other
            // position, rejects the record.
            if ((typeValue = GameUtils.getValue2(bundle,
                    owner.gameKind)) == null) {
                String name = owner.gameKind;
                Param param;
                if (bundle != null && bundle.items != null) {
                    int index = 0;

                    while (true) {
                        if (index >= bundle.items.length) {
                            param = null;
                            break;
                        }

                        if (bundle.items[index].name.equals(name)) {
                            param = bundle.items[index];
                            break;
                        }

                        ++index;
                    }
                } else {
                    param = null;
                }

                if (param != null) {
                    switch (param.position) {
                        case 1:
                            typeValue = param.type.longValue;
                            break;

                        case 2:
                            typeValue = param.type.intValue;
                            break;

                        case 3:
                            typeValue = param.type.text;
                            break;

                        case 4:
                            typeValue = param.type.flag;
                            break;

                        default:
                            typeValue = null;
                            break;
                    }
                } else {
                    typeValue = null;
                }

                if (typeValue == null) {
                    return false;
                }
            }

            if (owner.gameKind != null) {
                // The found value must pass equals against gameKindValue, so the types must agree
                // too; e.g. an Integer never equals a Long.
                if (!typeValue.equals
                        (owner.gameKindValue)) {
                    return false;
                }
            }

            return true;
        }
    }
}
