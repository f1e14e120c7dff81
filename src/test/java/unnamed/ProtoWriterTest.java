package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProtoWriterTest {

    @Test
    public void tableWrittenInAServiceFrameIsReadBackByItsDecoder() throws ProtoException {
        ProtoWriter value = ProtoWriter.create();
        value.writeInt(2, -5);
        ProtoWriter param = ProtoWriter.create();
        param.writeString(1, "partytime");
        param.writeInt(2, 2);
        param.writeBytes(3, value.toByteArray());
        ProtoWriter bundle = ProtoWriter.create();
        bundle.writeBytes(2, param.toByteArray());
        ProtoWriter table = ProtoWriter.create();
        table.writeLong(1, 1234567890123L);
        table.writeString(2, "Стол №1");
        table.writeBytes(3, bundle.toByteArray());
        table.writeBool(14, Boolean.TRUE);
        ProtoWriter frame = ProtoWriter.create();
        frame.writeBytes(2, table.toByteArray());

        ProtoDecoder input = ProtoDecoder.newInstance(frame.toByteArray());
        int tag = input.readTag();
        assertEquals(2, tag >>> 3);
        Record record = new Record();
        record.mergeFrom(input.readBytes());
        assertEquals(0, input.readTag());

        assertEquals(1234567890123L, record.timestamp.longValue());
        assertEquals("Стол №1", record.name);
        assertTrue(record.enabled.booleanValue());
        assertEquals("partytime", record.bundle.items[0].name);
        assertEquals(2, record.bundle.items[0].position);
        assertEquals(-5, record.bundle.items[0].type.intValue.intValue());
    }
}
