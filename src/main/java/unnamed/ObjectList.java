package unnamed;

import java.util.Vector;

/** A Vector with the capacity and growth that its callers choose. */
public class ObjectList extends Vector {
    public ObjectList() {
        super();
    }

    public ObjectList(int initialCapacity, byte capacityIncrement) {
        super(initialCapacity, capacityIncrement);
    }
}
