/*
 * Decodes the session channel's messages and forwards them to a listener, and frames outgoing
 * payloads for the transport the same way the game handler does. dispatch reads the outer message
 * field by field and decodes each known field's nested message. It enforces that message's
 * required session record and makes at most one listener call per field; unknown fields are
 * skipped. A decode failure stops the loop after the callbacks for earlier fields have run.
 */
package unnamed;

public final class ProtocolHandler implements Listener {
	private Transport transport;
	
	private Listener listener;

	public ProtocolHandler(Transport transport, Listener listener) {
		this.listener = listener;
		this.transport = transport;
	}

	/**
	 * The payload becomes a bytes field with the given id in a new outer message, which is sent
	 * with this handler named as sender.
	 */
	public final void send(int fieldId, byte[] message) {
		ProtoWriter builder = ProtoWriter.create();
		builder.writeBytes(fieldId, message);
		byte[] data = builder.toByteArray();
		transport.send(this, data);
	}

	public final void dispatch(byte[] data) throws ProtoException {
		ProtoDecoder decoder = ProtoDecoder.newInstance(data);
		int tag = decoder.readTag();
		while (tag != 0) {
			int fieldId = tag >>> 3;
			// The field id comes from the tag's upper bits; an id with no branch here, such as 3,
			// is skipped whole.
			if (fieldId == 2) {
				// sessionInfo
				byte[] message = decoder.readBytes();
				{
					// A repeated session record replaces the earlier one; a missing one throws
					// before any callback runs.
					boolean gotId = false;
					SessionInfo sessionInfo = null;

					ProtoDecoder decoder4 = ProtoDecoder.newInstance(message);

					int tag4 = decoder4.readTag();
					while (tag4 != 0) {
						int fieldId4 = tag4 >>> 3;
						if (fieldId4 == 1) {
							// sessionInfo
							SessionInfo _sessionInfo = new SessionInfo();
							_sessionInfo.mergeFrom(decoder4.readBytes());
							sessionInfo = _sessionInfo;
							gotId = true;
						} else {
							// unknown field
							decoder4.skipField(tag4);
						}
						tag4 = decoder4.readTag();
					}
					if (!gotId) { // didn't get required fields
						throw ProtoException.missingRequiredField();
					}
					listener.onSessionInfo(sessionInfo);
				}
			} else if (fieldId == 4) {
				// playerInfo
				byte[] message = decoder.readBytes();
				{
					// Fields 4 and 6 decode their session record only to validate it, and throw
					// when it is absent; neither one calls the listener.
					boolean gotId = false;

					ProtoDecoder decoder4 = ProtoDecoder.newInstance(message);

					int tag4 = decoder4.readTag();
					while (tag4 != 0) {
						int fieldId4 = tag4 >>> 3;
						if (fieldId4 == 1) {
							// playerInfo
							new SessionInfo().mergeFrom(decoder4.readBytes());
							gotId = true;
						} else {
							// unknown field
							decoder4.skipField(tag4);
						}
						tag4 = decoder4.readTag();
					}
					if (!gotId) { // didn't get required fields
						throw ProtoException.missingRequiredField();
					}
				}
			} else if (fieldId == 6) {
				// listHeader
				byte[] message = decoder.readBytes();
				{
					boolean gotId = false;

					ProtoDecoder decoder6 = ProtoDecoder.newInstance(message);

					int tag6 = decoder6.readTag();
					while (tag6 != 0) {
						int fieldId6 = tag6 >>> 3;
						if (fieldId6 == 1) {
							// header
							new SessionInfo().mergeFrom(decoder6.readBytes());
							gotId = true;
						} else {
							// unknown field
							decoder6.skipField(tag6);
						}
						tag6 = decoder6.readTag();
					}
					if (!gotId) { // didn't get required fields
						throw ProtoException.missingRequiredField();
					}
				}
			} else if (fieldId == 8) {
				// sessionEnd
				byte[] message = decoder.readBytes();
				{
					boolean gotId = false;
					SessionInfo sessionEnd = null;

					ProtoDecoder decoder8 = ProtoDecoder.newInstance(message);

					int tag8 = decoder8.readTag();
					while (tag8 != 0) {
						int fieldId8 = tag8 >>> 3;
						if (fieldId8 == 1) {
							// sessionEnd
							SessionInfo _sessionEnd = new SessionInfo();
							_sessionEnd.mergeFrom(decoder8.readBytes());
							sessionEnd = _sessionEnd;
							gotId = true;
						} else {
							// unknown field
							decoder8.skipField(tag8);
						}
						tag8 = decoder8.readTag();
					}
					if (!gotId) { // didn't get required fields
						throw ProtoException.missingRequiredField();
					}
					listener.onSessionEnd(sessionEnd);
				}
			} else if (fieldId == 10) {
				// sessionBegin
				byte[] message = decoder.readBytes();
				{
					// Only the session record is required; the text stays null when field 2 is
					// absent, and the last value wins if it repeats.
					boolean gotId = false;
					SessionInfo sessionBegin = null;
					String string = null;

					ProtoDecoder decoder10 = ProtoDecoder.newInstance(message);

					int tag10 = decoder10.readTag();
					while (tag10 != 0) {
						int fieldId10 = tag10 >>> 3;
						if (fieldId10 == 1) {
							// sessionBegin
							SessionInfo _sessionBegin = new SessionInfo();
							_sessionBegin.mergeFrom(decoder10.readBytes());
							sessionBegin = _sessionBegin;
							gotId = true;
						} else if (fieldId10 == 2) {
							// string
							string = decoder10.readString();
						} else {
							// unknown field
							decoder10.skipField(tag10);
						}
						tag10 = decoder10.readTag();
					}
					if (!gotId) { // didn't get required fields
						throw ProtoException.missingRequiredField();
					}
					listener.onSessionInfoWithText(sessionBegin, string);
				}
			} else if (fieldId == 12) {
				// textPacket
				byte[] message = decoder.readBytes();
				{
					// Neither part is required, so the listener may get a null context, null text
					// or both, even for an empty nested message.
					byte[] context = null;
					String text = null;

					ProtoDecoder decoder12 = ProtoDecoder.newInstance(message);

					int tag12 = decoder12.readTag();
					while (tag12 != 0) {
						int fieldId12 = tag12 >>> 3;
						if (fieldId12 == 1) {
							// context
							context = decoder12.readBytes();
						} else if (fieldId12 == 2) {
							// text
							text = decoder12.readString();
						} else {
							// unknown field
							decoder12.skipField(tag12);
						}
						tag12 = decoder12.readTag();
					}
					listener.onTextPacket(context, text);
				}
			} else {
				// unknown field
				decoder.skipField(tag);
			}
			tag = decoder.readTag();
		}
	}
}
