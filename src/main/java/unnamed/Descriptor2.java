package unnamed;

/** An error reported by the IM service: its kind (14 = not authorized) and category text. */
public final class Descriptor2 {
    public int kind;
    public String category;

    public Descriptor2(int kind, String category) {
        this.kind = kind;
        this.category = category;
    }
}
