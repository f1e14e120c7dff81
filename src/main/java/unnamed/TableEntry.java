/*
 * Holds a record and a seat table; hasNamedSeats tells describePlayers which one to list.
 */
package unnamed;

public final class TableEntry {
    public boolean hasNamedSeats;
    public Record player;
    public Table seats;
}
