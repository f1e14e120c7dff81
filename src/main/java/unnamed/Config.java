package unnamed;

// Settings keys of the chat options.
public final class Config {
    public static final String chatShowStatusesKey = "imshowstatuses";
    public static final String notifyPrivateKey = "imnotifyprivatemsgs";
}
