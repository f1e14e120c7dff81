package unnamed;

/** A room participant's presence info: role (1 = left the room), nick (label), status text, and length (1 = kicked, 2 = banned). */
public final class SegmentInfo {
    public int role;
    public String label;
    public String statusText;
    public int length;

    public SegmentInfo(int role, String label, String statusText, int length) {
        this.role = role;
        this.label = label;
        this.statusText = statusText;
        this.length = length;
    }
}
