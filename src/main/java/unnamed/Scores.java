/*
 * Decodes a score record whose four fields are all optional. Each is boxed, so null marks a field
 * the message did not carry, and the timestamp is read as a 64-bit value.
 */
package unnamed;

public final class Scores {
	public Integer wins;
	public Integer losses;
	public Long timestamp;
	public Integer draws;

	public final void mergeFrom(byte[] data) throws ProtoException {
		ProtoDecoder decoder = ProtoDecoder.newInstance(data);
		int tag = decoder.readTag();
		while (tag != 0) {
			int fieldId = tag >>> 3;
			if (fieldId == 1) {
				// wins
				wins = new Integer(decoder.readInt32());
			} else if (fieldId == 2) {
				// losses
				losses = new Integer(decoder.readInt32());
			} else if (fieldId == 3) {
				// timestamp
				timestamp = new Long(decoder.readInt64());
			} else if (fieldId == 4) {
				// draws
				draws = new Integer(decoder.readInt32());
			} else {
				// unknown field
				decoder.skipField(tag);
			}
			tag = decoder.readTag();
		}
	}
}
