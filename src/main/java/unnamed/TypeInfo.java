package unnamed;

/** A roster item exchange entry: kind (1 = add, 2 = delete, 3 = modify), contact jid (descriptor) and name. */
public final class TypeInfo {
    public int kind;
    public String descriptor;
    public String name;

    public TypeInfo(int kind, String descriptor, String name) {
        this.kind = kind;
        this.descriptor = descriptor;
        this.name = name;
    }
}
