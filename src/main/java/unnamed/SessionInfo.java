/*
 * Decodes a session record into the public fields: the id is required and the token optional. A
 * later copy of a field overwrites an earlier one, and unknown fields are skipped.
 */
package unnamed;

public final class SessionInfo {
	public int sessionId;
	public String token;

	public final void mergeFrom(byte[] data) throws ProtoException {
		boolean gotId = false;

		ProtoDecoder decoder = ProtoDecoder.newInstance(data);

		int tag = decoder.readTag();
		while (tag != 0) {
			int fieldId = tag >>> 3;
			if (fieldId == 1) {
				// sessionId
				sessionId = decoder.readRawVarint32();
				gotId = true;
			} else if (fieldId == 2) {
				// token
				token = decoder.readString();
			} else {
				// unknown field
				decoder.skipField(tag);
			}
			tag = decoder.readTag();
		}
		if (!gotId) { // didn't get required fields
			throw ProtoException.missingRequiredField();
		}
	}
}
