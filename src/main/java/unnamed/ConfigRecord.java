package unnamed;

/** An item of the privacy (ignore) list: flags that limit the block to messages, presence-in or presence-out (all false blocks everything), the jid (tag), its order (count) and type (mode 1 = jid). */
public final class ConfigRecord {
    public Boolean flag1;
    public Boolean flag2;
    public Boolean flag3;
    public String tag;
    public Integer count;
    public int mode = 1;

    public ConfigRecord(Boolean flag1, Boolean flag2, Boolean flag3, String tag, Integer count) {
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.flag3 = flag3;
        this.tag = tag;
        this.count = count;
    }
}
