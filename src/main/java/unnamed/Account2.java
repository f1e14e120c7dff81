package unnamed;

/** A bookmarked chat room: name, room jid, autojoin flag and nick (token). */
public final class Account2 {
    public String name;
    public String jid;
    public Boolean autojoin;
    public String token;

    public Account2(String name, String jid, Boolean autojoin, String token) {
        this.name = name;
        this.jid = jid;
        this.autojoin = autojoin;
        this.token = token;
    }
}
