/*
 * Checks that an encoded acknowledgement is well formed: it walks the fields, reads the timestamp
 * and confirmed type values without keeping them, and skips unknown fields.
 */
package unnamed;

public final class Acknowledgement {
	public static void mergeFrom(byte[] data) throws ProtoException {
		boolean gotTimestamp = false;
		boolean gotConfirmedType = false;

		ProtoDecoder decoder = ProtoDecoder.newInstance(data);
		int tag = decoder.readTag();
		while (tag != 0) {
			int fieldId = tag >>> 3;
			if (fieldId == 1) {
				// timestamp
				decoder.readRawVarint64();
				gotTimestamp = true;
			} else if (fieldId == 2) {
				// confirmedType
				decoder.readRawVarint32();
				gotConfirmedType = true;
			} else {
				// unknown field
				decoder.skipField(tag);
			}
			tag = decoder.readTag();
		}
		// Throws only when both fields are absent, so a message carrying either one of them
		// passes.
		if (!gotConfirmedType && !gotTimestamp) { // didn't get required fields
			throw ProtoException.missingRequiredField();
		}
	}
}
