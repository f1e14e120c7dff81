package unnamed;

import java.util.Vector;

/** A tournament table or level as the tournament service sends it: key, title, the players' slots and whether it is active. */
public final class SectionMessage {
    public String key;
    public String title;
    public PlayerSlot[] slots;
    public Boolean active;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoDecoder input = ProtoDecoder.newInstance(data);
        Vector slotList = new Vector();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
            case 1:
                key = input.readString();
                break;
            case 2:
                title = input.readString();
                break;
            case 3:
                PlayerSlot slot = new PlayerSlot();
                slot.mergeFrom(input.readBytes());
                slotList.addElement(slot);
                break;
            case 4:
                active = new Boolean(input.readBool());
                break;
            default:
                input.skipField(tag);
            }
        }
        slots = new PlayerSlot[slotList.size()];
        slotList.copyInto(slots);
    }
}
