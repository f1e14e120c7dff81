/*
 * Supplies the column layout, header captions and per-row cells of the tournament list. The six
 * widths put sprite-wide columns at both ends, and columns 0 to 5 line up with getField for
 * headers and createRowItem for cells. Columns 0 and 5 have no caption. buildPrizePoolText formats
 * the prize-pool line used for the status text.
 */
package unnamed;

public class TournamentListItems
{

    private Style image;
    public int imageWidth;
    /**
     * Shared by every call of buildPrizePoolText, which locks it while building so concurrent
     * calls cannot mix their text.
     */
    private static StringBuffer buffer = new StringBuffer();

    public TournamentListItems()
    {
        // The sprite's width sets both the first and the last column widths.
        image = ResourceLoader.getSprite(44);
        imageWidth = image.getWidth();
        int offsets[] = {
            0, 0, 0, 0, 0, 0
        };
        int extraOffsets[] = {
            0, 0, 0, 0, 0, 0
        };
    }

    /**
     * A new array is built on each call.
     */
    public int[] getLayoutWidths()
    {
        int widths[] = {
            imageWidth, -16, -34, -28, -200, imageWidth
        };
        return widths;
    }

    private static Label createLabel(MixedFont font, String label)
    {
        Label label1 = new Label(label);
        label1.setFont(font);
        return label1;
    }

    /**
     * Indexes 1 to 4 give a new caption label in font 2 with color 0; any other index, including 0
     * and 5, gives null.
     */
    public Item2 getField(int i)
    {
        Label headerLabel;
        MixedFont font = ResourceLoader.getFont(2);
        switch(i)
        {
        default:
            return null;

        case 1:
            String time = "_start";
            headerLabel = createLabel(font, time);
            break;

        case 2:
            String name = "_name";
            headerLabel = createLabel(font, name);
            break;

        case 3:
            String buyin = "_buyin";
            headerLabel = createLabel(font, buyin);
            break;

        case 4:
            String unit = "_players";
            headerLabel = createLabel(font, unit);
            break;
        }

        headerLabel.color = 0;
        return headerLabel;
    }

    /**
     * The buffer is cleared first, then filled. For example, a total of 500 and a guaranteed pool
     * of 1000 give "_prizepool 500" plus suffix, then " (1000" plus suffix and " _guaranteed)". A
     * null total leaves out the amount, and a pool of 0 or less leaves out the bracket.
     */
    public static String buildPrizePoolText(TournamentData tournament)
    {
        synchronized(buffer)
        {
            buffer.setLength(0);
            Long total = tournament.info.total;
            String s = "_prizepool ";
            buffer.append(s);
            if(total != null)
            {
                buffer.append(total);
                buffer.append(TournamentHelper.getCurrencySuffix(tournament.info));
            }
            long l;
            if((l = TournamentHelper.getPrizePool(tournament)) > 0L)
            {
                buffer.append(" (");
                buffer.append(l);
                buffer.append(TournamentHelper.getCurrencySuffix(tournament.info));
                s = " _guaranteed)";
                buffer.append(s);
            }
            return buffer.toString();
        }
    }

    /**
     * Column 0 gives an icon, 1 the start date and time, 2 the name in 0xFFD200, 3 the buy-in
     * text, 4 the player count, and 5 an optional icon. Any other column gives an empty label.
     */
    public Item2 createRowItem(TournamentData tournament, int column)
    {
        Label headerLabel;
        DocumentMessage info = tournament.info;
        switch(column)
        {
        default:
            headerLabel = new Label((byte)0);
            headerLabel.setFont(ResourceLoader.getFont(2));
            headerLabel.setAlign(6);
            return headerLabel;

        case 0:
            Style style = ResourceLoader.getSprite(41);
            IconItem item = new IconItem(style);
            item.setAlign(3);
            // Heights 2, 3 and 6 keep sprite 41 visible. Otherwise a true archived flag switches
            // to sprite 47, then a non-null rating value to sprite 48; with neither, the icon is
            // hidden.
            switch(tournament.info.height)
            {
                case 2:
                case 3:
                case 6:
                    item.setVisible(true);
                    break;
                default:
                    if(tournament.info.archived != null && tournament.info.archived.booleanValue())
                    {
                        Style uobj = ResourceLoader.getSprite(47);
                        item.setSprite(uobj);
                        item.setVisible(true);
                    }
                    else
                    if(TournamentHelper.getRatingValue(tournament) != null)
                    {
                        Style uobj = ResourceLoader.getSprite(48);
                        item.setSprite(uobj);
                        item.setVisible(true);
                    }
                    else
                        item.setVisible(false);
                    break;
            }
            return item;

        case 1:
            headerLabel = new MultilineText();
            headerLabel.setFont(ResourceLoader.getFont(2));
            headerLabel.setAlign(6);
            long l = TournamentHelper.getStartTime(tournament);
            headerLabel.setText((new StringBuffer()).append(TournamentHelper.formatDate(l)).append(" ").append(TournamentHelper.formatTime(l)).toString());
            break;

        case 2:
            headerLabel = new MultilineText();
            headerLabel.setFont(ResourceLoader.getFont(2));
            headerLabel.setAlign(6);
            headerLabel.color = 0xFFD200;
            headerLabel.setText(info.name);
            break;

        case 3:
            headerLabel = new MultilineText();
            headerLabel.setFont(ResourceLoader.getFont(2));
            headerLabel.setAlign(6);
            // flags equal to 1 passes false as the third argument of getBuyInText; any other value
            // passes true.
            boolean buyin = true;
            if(tournament.info.flags == 1)
                buyin = false;
            headerLabel.setText(TournamentHelper.getBuyInText(tournament, "_free", buyin));
            break;

        case 4:
            String text;
            // With flags 1 the text is "scale / max" from the seats, e.g. scale 3 and max 9 give
            // "3 / 9" in a multiline text. Otherwise only the scale appears, in a plain label.
            if(info.flags == 1)
            {
                text = (new StringBuffer()).append(info.scale).append(" ").append("/").append(" ").append(TournamentHelper.getMaxPlayers(tournament.seats)).toString();
                headerLabel = new MultilineText();
                headerLabel.color = 0xFFBF00;
            }
            else
            {
                text = String.valueOf(info.scale);
                headerLabel = new Label((byte)0);
                headerLabel.color = 0xFFBF00;
            }
            headerLabel.setFont(ResourceLoader.getFont(2));
            headerLabel.setAlign(6);
            headerLabel.setText(text);
            break;

        case 5:
            IconItem item2 = null;
            int pageCount = -1;
            // Only page counts 2, 3, 5, 6 and 7 choose a sprite; any other value makes this column
            // return null.
            switch(tournament.info.pageCount)
            {
                case 2:
                    pageCount = 42;
                    break;
                case 3:
                    pageCount = 45;
                    break;
                case 5:
                    pageCount = 44;
                    break;
                case 6:
                    pageCount = 43;
                    break;
                case 7:
                    pageCount = 46;
                    break;
            }
            if(pageCount != -1)
            {
                Style style1 = ResourceLoader.getSprite(pageCount);
                item2 = new IconItem(style1);
                item2.setAlign(3);
            }
            return item2;

        }
        return headerLabel;
    }

}
