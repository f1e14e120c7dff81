package unnamed;

/** A message that ProtoDecoder could not read: malformed, truncated or missing a required field. */
public class ProtoException extends java.io.IOException {
    public ProtoException(String message) {
        super(message);
    }

    public static ProtoException missingRequiredField() {
        return new ProtoException("Message is missing a required field.");
    }

    public static ProtoException truncatedMessage() {
        return new ProtoException("Message ended in the middle of a field.");
    }

    public static ProtoException negativeSize() {
        return new ProtoException("Message had a negative size.");
    }

    public static ProtoException malformedVarint() {
        return new ProtoException("Message had a malformed varint.");
    }
}
