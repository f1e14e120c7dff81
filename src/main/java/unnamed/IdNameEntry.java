/*
 * Holds an id, a name and an optional level. Equality depends on the id alone.
 */
package unnamed;

public final class IdNameEntry {
    public long id;
    public String name;
    public int level;

    public IdNameEntry(final long id, final String name) {
        this.id = id;
        this.name = name;
    }

    public IdNameEntry(final long id, final String name, final int level) {
        this.id = id;
        this.name = name;
        this.level = level;
    }

    /**
     * Entries with equal ids are equal whatever their name or level. Null or any other type gives
     * false.
     */
    public final boolean equals(final Object obj) {
        if (obj instanceof IdNameEntry) {
            if (((IdNameEntry) obj).id == this.id) {
                return true;
            }

            return false;
        }

        return false;
    }
}
