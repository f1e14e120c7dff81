/*
 * Lays out the table list's columns for the selected game kind. The "command" kind gets three
 * columns: name, team control time and the enabled-state button. Every other kind gets the
 * ordinary columns, with match, time-share and players cells added. getColumnWidths picks the
 * column count and stores the shifted column positions in static fields, which getHeader and
 * getCell then read, so it must run for the current kind before headers or cells are built.
 * Columns not handled here fall back to TableColumnLayout.
 */
package unnamed;

final class CommandColumnLayout extends TableColumnLayout {
    /**
     * These are static, so every instance shares the positions last computed by getColumnWidths.
     */
    private static int columnCount;
    private static int timeshareColumn;
    private static int playersColumn;
    private static int stakeColumn;

    public CommandColumnLayout(TableListPanel owner) {
        super(owner);
    }

    public final int[] getColumnWidths() {
        int[] widths;
        if (TableManager.selectedGameType.equals("command")) {
            MixedFont font;
            (widths = new int[3])[0] = -200;
            widths[1] = (font = ResourceLoader
                    .getFont(1)).getStringWidth(" 88.88 88.88");
            widths[2] = cellWidth;
            return widths;
        } else {
            // the money kinds have the ordinary columns but the rating's
            if (TableManager.selectedGameType.equals("ordinary")) {
                columnCount = 5;
                ratingColumn = 3;
            } else {
                columnCount = 4;
            }
            // Worked positions: "ordinary" gives count 5, time-share 4, players 5, stake 6 and a
            // seven-entry array; other kinds give 4, 3, 4, 5 and six entries.
            timeshareColumn = columnCount - 1;
            playersColumn = columnCount;
            stakeColumn = columnCount + 1;

            // Index 0 and the last index take cellWidth, index 1 takes -25, and 2..columnCount
            // take -200 each, e.g. {cellWidth, -25, -200, -200, -200, cellWidth} for a count of
            // four.
            widths = new int[columnCount + 2];
            widths[0] = cellWidth;
            widths[1] = -25;

            for (int i = 2; i <= columnCount; ++i) {
                widths[i] = -200;
            }

            widths[columnCount + 1] = cellWidth;
            return widths;
        }
    }

    public final Item2 getHeader(int index) {
        MixedFont font = ResourceLoader.getFont(0);
        Label header = null;
        // In the command kind only indexes 0 and 1 have headers; any other index returns null.
        if (TableManager.selectedGameType.equals("command")) {
            switch (index) {
                case 0:
                    header = makeLabel(font, "_table");
                    break;

                case 1:
                    (header = makeLabel(font, " _controltime")).setAlign(3);
                    break;

                default:
                    break;
            }

            return header;
        } else if (index == 1) {
            header = makeLabel(font, "_table");
            return header;
        } else if (index == 2) {
            return makeLabel(font, "_match");
        } else if (index == timeshareColumn) {
            return makeLabel(font, "  _timesh");
        } else {
            if (index == playersColumn) {
                return makeLabel(font, "_players");
            } else {
                // In "ordinary", index 3 equals ratingColumn, so the base returns " R ". The stake
                // index matches no base case and gets null.
                return super.getHeader(index);
            }
        }
    }

    public final String describe(Record item) {
        StringBuffer buff = new StringBuffer(TableColumnLayout
                .playerNames(item));
        Integer value;
        if (TableManager.selectedGameType.equals("command")) {
            buff.append("; _match ");
            // A missing match count and a zero count both print "-".
            if ((value = GameUtils.getMatches(item.bundle)) != null && value.intValue() != 0) {
                buff.append("_to " + value);
            } else {
                buff.append("-");
            }

            buff.append("; _time ");
            buff.append(GameUtils.formatTime(item.bundle));
        }

        return buff.toString();
    }

    public final Item2 getCell(Record record, int index) {
        String text = "";
        Label frame = new Label((byte) 0);
        frame.setFont(ResourceLoader.getFont(1));
        frame.setAlign(6);
        if (TableManager.selectedGameType.equals("command")) {
            switch (index) {
                case 0:
                    MultilineText field;
                    (field = new MultilineText())
                            .setFont(ResourceLoader.getFont(1));
                    field.setAlign(6);
                    field.setText(record.name);
                    return field;

                case 1:
                    Bundle bundle = record.bundle;
                    Long longValue;
                    if ((longValue = GameUtils.getLongValue(bundle,
                            "teamcontroltime")) != null) {
                        // A missing control time leaves the cell empty; the leading space pads the
                        // duration.
                        text = " " + Strings.formatDuration(longValue.longValue());
                    }

                    frame.setText(text);
                    frame.setAlign(3);
                    return frame;

                case 2:
                    // Column 2 reuses base column 5, the enabled-state button.
                    return super.getCell(record, 5);

                default:
                    break;
            }
        }

        if (index == 1) {
            frame.setText(record.name);
        } else {
            Integer value;
            if (index == 2) {
                if ((value = GameUtils.getMatches(record.bundle)) != null && value.intValue() != 0) {
                    frame.setText("_to " + value);
                } else {
                    frame.setText("-");
                }
            } else if (index == timeshareColumn) {
                frame.setText(GameUtils.formatTime(record.bundle));
            } else if (index == playersColumn) {
                // Shows count minus limit over count, e.g. count 6 with limit 2 gives "4/6".
                frame.setText(record.count.intValue()
                        - record.limit.intValue() + "/"
                        + record.count);
            } else if (index == stakeColumn) {
                return super.getCell(record, 5);
            } else {
                return super.getCell(record, index);
            }
        }

        return frame;
    }

    /**
     * Reports 0 for every index, so the base width and offset arrays are not read through this
     * layout.
     */
    public final int getColumnWidth(int index) {
        return 0;
    }

    public final int getColumnOffset(int index) {
        return 0;
    }

    /**
     * value is cast to Integer, so a non-Integer throws ClassCastException and null throws
     * NullPointerException on unboxing. 1 maps to 6, 2 maps to 7, and the rest go to the base,
     * which returns 6.
     */
    public final int getType(String tag, Object value) {
        switch ((Integer) value) {
            case 1:
                return 6;

            case 2:
                return 7;

            default:
                return super.getType(tag, value);
        }
    }
}
