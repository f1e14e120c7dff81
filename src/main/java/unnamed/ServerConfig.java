package unnamed;

/**
 * Describes this client to the registration server: application, version, platform, device, screen, device id and partner.
 */
public final class ServerConfig {
    public String appName;
    public String version;
    public String platform;
    public String deviceInfo;
    public String resolution;
    public String deviceId;
    public String partnerName;

    public ServerConfig(String appName, String version, String platform,
            String deviceInfo, String resolution, String deviceId, String partnerName) {
        this.appName = appName;
        this.version = version;
        this.platform = platform;
        this.deviceInfo = deviceInfo;
        this.resolution = resolution;
        this.deviceId = deviceId;
        this.partnerName = partnerName;
    }
}
