/*
 * Mutable holder for option labels, their ids, a tag and two item vectors.
 */
package unnamed;

import java.util.Vector;

public final class OptionData {
    public String[] labels;
    public int[] ids;
    public Object tag;
    public Vector items = new Vector();
    public Vector extraItems = null;

    public OptionData()
    {

    }
}
