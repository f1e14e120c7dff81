/*
 * Decodes protocol-buffer wire-format fields from an in-memory byte array, keeping one read
 * position that every read method advances. readRawByte and readRawBytes are the only places that
 * check against bufferEnd, and the varint, string, bytes, double and skip methods are all built on
 * them or repeat the same check, so reading past the end surfaces as a truncated-message
 * ProtoException. readTag returns 0 once the data is used up, which gives a caller its loop
 * condition before it dispatches each tag to a typed read or to skipField.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ProtoDecoder {
    /**
     * The array is held as given, not copied, so it must not change while decoding.
     */
    private byte[] buffer;
    /**
     * bufferPos is the next byte to read and stays within 0..bufferEnd because every read checks
     * the remaining count first, which is what lets isAtEnd use an equality test.
     */
    private int bufferPos;
    private int bufferEnd;
    private int lastTag = 0;

    private ProtoDecoder(byte[] buffer, int size) {
        this.buffer = buffer;
        this.bufferEnd = size;
        this.bufferPos = 0;
    }

    public static ProtoDecoder newInstance(byte[] data) {
        int i = data.length;
        return new ProtoDecoder(data, i);
    }

    public int readTag() throws ProtoException {
        // At the end this returns 0 rather than throwing; a zero tag read from the data is
        // rejected because it could not be told apart from that end marker.
        if (isAtEnd()) {
            this.lastTag = 0;
            return 0;
        }
        this.lastTag = readRawVarint32();
        if (this.lastTag == 0) {
            throw new ProtoException("Message contained an invalid tag (zero).");
        }
        return this.lastTag;
    }

    public void skipField(int tag) throws ProtoException {
        // The low three bits of a tag are the wire type, so tag 0x12 is field 2 with type 2. Only
        // varints (0) and length-delimited fields (2) can be skipped; the fixed-size types and any
        // other value fall through to the exception.
        switch (tag & 0x7) {
        case 0:
            readRawVarint64();
            return;
        case 2:
            int i = readRawVarint32();
            ProtoDecoder decoder = this;
            // A length read as a 32-bit varint comes out negative when the varint is large, hence
            // this check.
            if (i < 0) {
                throw ProtoException.negativeSize();
            }
            // Comparing with the remaining count instead of computing bufferPos + i keeps a large
            // length from overflowing int.
            if (i <= decoder.bufferEnd - decoder.bufferPos) {
                decoder.bufferPos += i;
                return;
            }
            throw ProtoException.truncatedMessage();
        }
        throw new ProtoException("Message tag had invalid wire type or not supported.");
    }

    public long readInt64() throws ProtoException {
        long l = readRawVarint64();
        return l;
    }

    public int readInt32() throws ProtoException {
        int i = readRawVarint32();
        return i;
    }

    public boolean readBool() throws ProtoException {
        int i = readRawVarint32();
        // Any nonzero varint counts as true.
        return i != 0 ? true : false;
    }

    public int readEnum() throws ProtoException {
        int i = readRawVarint32();
        return i;
    }

    public String readString() throws ProtoException {
        int i = readRawVarint32();
        String str;
        // The fast path decodes straight from the buffer. A length of zero or less, or one longer
        // than what remains, goes through readRawBytes instead, which throws for negative or
        // truncated lengths and returns an empty array, so an empty string, for zero.
        if ((i > this.bufferEnd - this.bufferPos) || (i <= 0)) {
            byte[] bytes = readRawBytes(i);
            str = decodeUtf(bytes, 0, i);
        } else {
            str = decodeUtf(this.buffer, this.bufferPos, i);
            this.bufferPos += i;
        }
        return str;
    }

    private static String decodeUtf(byte[] data, int offset, int length)
    throws ProtoException {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream( byteStream);

            // DataInputStream.readUTF expects a two-byte big-endian length before the bytes, so
            // one is written in front; readUTF decodes Java's modified UTF-8, and malformed input
            // raises an IOException that is rethrown as ProtoException.
            dataStream.writeShort(length);
            dataStream.write(data, offset, length);

            dataStream.flush();

            DataInputStream inputStream = new DataInputStream(
            new ByteArrayInputStream(byteStream.toByteArray()));

            String str = inputStream.readUTF();

            return str;
        } catch (IOException e) {
            throw new ProtoException(e.toString());
        }
    }

    public byte[] readBytes() throws ProtoException {
        int i = readRawVarint32();
        byte[] bytes = readRawBytes(i);
        return bytes;
    }

    public byte[] readByteArray() throws ProtoException {
        byte[] bytes = readBytes();
        return bytes;
    }

    public int readRawVarint32() throws ProtoException {
        // Each byte carries seven bits, lowest group first, and its high bit says more bytes
        // follow; as a signed byte it is negative exactly when that bit is set. Example: 0xAC 0x02
        // gives 0x2C | 2 << 7 = 300.
        byte b = readRawByte();
        if (b >= 0) {
            return b;
        }
        int i = b & 0x7F;
        b = readRawByte();
        if (b >= 0) {
            i |= b << 7;
        } else {
            i |= (b & 0x7F) << 7;
            b = readRawByte();
            if (b >= 0) {
                i |= b << 14;
            } else {
                i |= (b & 0x7F) << 14;
                b = readRawByte();
                if (b >= 0) {
                    i |= b << 21;
                } else {
                    i |= (b & 0x7F) << 21;
                    b = readRawByte();
                    // Only the low four bits of the fifth byte land in the 32-bit result. If it
                    // still has its continuation bit, up to five more bytes are consumed and
                    // dropped, ten in total, which lets a negative value written as a 64-bit
                    // varint be read; beyond that the varint is malformed.
                    i |= b << 28;
                    if (b < 0) {
                        for (int j = 0; j < 5; j++) {
                            if (readRawByte() >= 0) {
                                return i;
                            }
                        }
                        throw ProtoException.malformedVarint();
                    }
                }
            }
        }
        return i;
    }

    public long readRawVarint64() throws ProtoException {
        long j = 0L;
        int i = 0;
        // Shifts of 0, 7, ..., 63 allow at most ten bytes; a tenth byte that still has its
        // continuation bit is rejected.
        while (i < 64) {
            byte b = readRawByte();
            j |= (long) (b & 0x7F) << i;
            if ((b & 0x80) == 0)
                return j;
            i += 7;
        }
        throw ProtoException.malformedVarint();
    }

    private byte readRawByte() throws ProtoException {
        if (isAtEnd()) {
            throw ProtoException.truncatedMessage();
        }
        return this.buffer[(this.bufferPos++)];
    }

    private byte[] readRawBytes(int size) throws ProtoException {
        if (size < 0) {
            throw ProtoException.negativeSize();
        }
        if (size <= this.bufferEnd - this.bufferPos) {
            byte[] bytes = new byte[size];
            System.arraycopy(this.buffer, this.bufferPos, bytes, 0, size);
            this.bufferPos += size;
            return bytes;
        }
        throw ProtoException.truncatedMessage();
    }

    public double readDouble() throws ProtoException {
        byte[] rawBytes = readRawBytes(8);

        // Protocol buffers store a double as eight little-endian bytes while DataInputStream reads
        // big-endian, so the bytes are reversed first.
        byte[] reversed = new byte[rawBytes.length];

        for (int i = 0; i < rawBytes.length; i++) {
            reversed[i] = rawBytes[(rawBytes.length - 1 - i)];
        }

        ByteArrayInputStream byteStream = new ByteArrayInputStream(reversed);

        DataInputStream dataStream = new DataInputStream(byteStream);

        try {
            double d = dataStream.readDouble();

            return d;
        } catch (IOException e) {
            throw new ProtoException("Error reading double: " + e);
        } finally {
            try {
                byteStream.close();
            } catch (IOException e) {
            }
        }
    }

    private boolean isAtEnd() {
        return this.bufferPos == this.bufferEnd;
    }
}
