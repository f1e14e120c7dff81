package unnamed;

import java.util.Vector;

// The entries of a player or contact list.
public class ContactVector extends Vector {
}
