package unnamed;

/**
 * Сообщение с тремя строковыми полями и числом.
 */
public final class Profile {
    public String name;
    public String email;
    public String password;
    public Integer rank;

    public Profile() {
    }

    public Profile(String name, String email, String pwd, Integer rank) {
        this.name = name;
        this.email = email;
        this.password = pwd;
        this.rank = rank;
    }

    public final void mergeFrom(byte[] buffer)
            throws ProtoException {
        ProtoDecoder protoDecoder = ProtoDecoder.newInstance(buffer);
        for (int tag = protoDecoder.readTag(); tag != 0; tag = protoDecoder.readTag()) {
            int fieldNumber = tag >>> 3;
            switch (fieldNumber) {
                case 1:
                    name = protoDecoder.readString();
                    break;
                case 2:
                    email = protoDecoder.readString();
                    break;
                case 3:
                    password = protoDecoder.readString();
                    break;
                case 4:
                    rank = new Integer(protoDecoder.readInt32());
                    break;
                default:
                     protoDecoder.skipField(tag);
            }
        }
    }
}
