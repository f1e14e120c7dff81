/*
 * Holds seven client-description strings in public fields and serializes them as a protobuf-style
 * message of string fields. The constructor only stores its arguments, and toBytes reads the
 * fields at call time, so values assigned after construction still appear in the output.
 */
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

    /**
     * Field numbers run 1 to 5 and then 7 and 8, so deviceId is sent as field 7 and partnerName as
     * field 8; the receiver matches values by these numbers, not by declaration order.
     */
    public final byte[] toBytes() {
        ProtoWriter output = ProtoWriter.create();
        writeString(output, 1, appName);
        writeString(output, 2, version);
        writeString(output, 3, platform);
        writeString(output, 4, deviceInfo);
        writeString(output, 5, resolution);
        writeString(output, 7, deviceId);
        writeString(output, 8, partnerName);
        return output.toByteArray();
    }

    private static void writeString(ProtoWriter output, int field, String value) {
        // A null value writes nothing, so the receiver sees the field as absent; with all seven
        // values null the result holds no fields.
        if (value != null) {
            output.writeString(field, value);
        }
    }
}
