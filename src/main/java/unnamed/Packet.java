package unnamed;

// A received packet, passed to Listener.onPacketReceived.
public class Packet {
}
