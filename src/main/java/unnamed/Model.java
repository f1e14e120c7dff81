/*
 * Mutable data holder with only public fields; children starts as an empty Vector but options
 * starts null, so callers must check options before using it.
 */
package unnamed;

import java.util.Vector;

public final class Model {
    public int tableIndex;

    public Object curValue;

    public String id;

    public String label;

    public Vector children = new Vector();

    public Vector options = null;

    public int flags;

    public boolean dirty;

    public final String toString() {
        return "model: id = " + id + " curValue = " + curValue;
    }

}
