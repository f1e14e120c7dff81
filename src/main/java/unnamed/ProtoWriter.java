package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Writes a protobuf message (varint tags (field<<3)|wiretype) in the form ProtoDecoder reads. */
public final class ProtoWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private ProtoWriter() {
    }

    public static ProtoWriter create() {
        return new ProtoWriter();
    }

    public final void writeInt(int field, int value) {
        writeTag(field, 0);
        if (value >= 0) {
            writeRawVarint(value);
        } else {
            writeRawVarint64(value);
        }
    }

    public final void writeInteger(int field, Integer value) {
        writeInt(field, value.intValue());
    }

    public final void writeLong(int field, long value) {
        writeTag(field, 0);
        writeRawVarint64(value);
    }

    public final void writeBool(int field, Boolean value) {
        writeTag(field, 0);
        out.write(value.booleanValue() ? 1 : 0);
    }

    public final void writeString(int field, String value) {
        writeBytes(field, encodeUtf(value));
    }

    public final void writeBytes(int field, byte[] value) {
        writeTag(field, 2);
        writeRawVarint(value.length);
        out.write(value, 0, value.length);
    }

    public final byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeTag(int field, int wireType) {
        writeRawVarint((field << 3) | wireType);
    }

    private void writeRawVarint(int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    private void writeRawVarint64(long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static byte[] encodeUtf(String value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            data.writeUTF(value);
            data.flush();
            byte[] withLength = bytes.toByteArray();
            byte[] utf = new byte[withLength.length - 2];
            System.arraycopy(withLength, 2, utf, 0, utf.length);
            return utf;
        } catch (IOException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }
}
