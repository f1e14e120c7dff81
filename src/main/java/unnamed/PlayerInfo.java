/*
 * Decodes a player record into the public fields: the id is required and the name optional. A
 * repeated field overwrites the earlier value, and unknown fields are skipped.
 */
package unnamed;

public final class PlayerInfo {
	public int playerId;
	public String playerName;

	public final void mergeFrom(byte[] data) throws ProtoException {
		boolean gotId = false;

		ProtoDecoder decoder = ProtoDecoder.newInstance(data);
		int tag = decoder.readTag();
		while (tag != 0) {
			int fieldId = tag >>> 3;
			if (fieldId == 1) {
				// playerId
				playerId = decoder.readRawVarint32();
				gotId = true;
			} else if (fieldId == 2) {
				// playerName
				playerName = decoder.readString();
			} else {
				// unknown field
				decoder.skipField(tag);
			}
			tag = decoder.readTag();
		}
		// A missing id throws even when a name did arrive.
		if (!gotId) { // didn't get required fields
			throw ProtoException.missingRequiredField();
		}
	}
}
