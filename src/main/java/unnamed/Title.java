/*
 * Decodes a title record and keeps only the title text. The name and bonus fields are read just to
 * step past them, and title stays null if absent.
 */
package unnamed;

public final class Title {
	public String title;

	public final void mergeFrom(byte[] data) throws ProtoException {
		ProtoDecoder decoder = ProtoDecoder.newInstance(data);
		int tag = decoder.readTag();
		while (tag != 0) {
			int fieldId = tag >>> 3;
			if (fieldId == 1) {
				// name
				decoder.readString();
			} else if (fieldId == 2) {
				// title
				title = decoder.readString();
			} else if (fieldId == 3) {
				// bonus
				new Integer(decoder.readInt32());
			} else {
				// unknown field
				decoder.skipField(tag);
			}
			tag = decoder.readTag();
		}
	}
}
