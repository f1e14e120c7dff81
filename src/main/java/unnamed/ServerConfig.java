package unnamed;

/**
 * Holds the settings of the server environment to connect to.
 */
public final class ServerConfig {
    public String host;
    public String session;
    public String token;
    public String locale;
    public String version;
    public String platform;
    public String userName;

    public ServerConfig(String host, String token, String session,
            String user, String locale, String version, String platform) {
        this.host = host;
        this.token = token;
        this.session = session;
        this.userName = user;
        this.locale = locale;
        this.version = version;
        this.platform = platform;
    }
}
