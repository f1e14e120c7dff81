package unnamed;

/** A roster (contact list) item: jid, name, groups, subscription type (flags) and subscription ask (index). */
public final class MethodInfo {
    public String owner;
    public String name;
    public String[] paramTypes;
    public int flags;
    public int index;

    public MethodInfo(String owner, String name, String[] paramTypes, int flags, int index) {
        this.owner = owner;
        this.name = name;
        this.paramTypes = paramTypes;
        this.flags = flags;
        this.index = index;
    }
}
