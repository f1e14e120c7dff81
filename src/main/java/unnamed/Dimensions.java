/*
 * Decodes a width and height pair into the public fields; any field the message lacks keeps its
 * prior value, which starts at 0.
 */
package unnamed;

public final class Dimensions {
	public int width;
	public int height;

	public final void mergeFrom(byte[] data) throws ProtoException {
		boolean gotWidth = false;
		boolean gotHeight = false;

		ProtoDecoder decoder = ProtoDecoder.newInstance(data);
		int tag = decoder.readTag();
		while (tag != 0) {
			int fieldId = tag >>> 3;
			if (fieldId == 1) {
				// width
				width = decoder.readRawVarint32();
				gotWidth = true;
			} else if (fieldId == 2) {
				// height
				height = decoder.readRawVarint32();
				gotHeight = true;
			} else if (fieldId == 3) {
				// scale
				new Integer(decoder.readInt32());
			} else {
				// unknown field
				decoder.skipField(tag);
			}
			tag = decoder.readTag();
		}
		// Throws only when neither width nor height arrived; the scale value in field 3 is read
		// just to step past it.
		if (!gotWidth && !gotHeight) { // didn't get required fields
			throw ProtoException.missingRequiredField();
		}
	}
}
