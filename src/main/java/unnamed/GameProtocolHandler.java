/*
 * Decodes the game channel's messages and forwards their contents to a listener, and also frames
 * outgoing messages for the transport. dispatch walks the outer message field by field. Each known
 * field holds a nested message that is decoded in place, checked for its required parts and then
 * turned into a listener callback; unknown fields are skipped. A ProtoException from any nested
 * message stops dispatch, after the callbacks for earlier fields have already run.
 */
package unnamed;

import java.util.Vector;

public final class GameProtocolHandler implements Listener {
	private Transport transport;

	private Listener listener;

	public GameProtocolHandler(Transport transport, Listener listener) {
		this.listener = listener;
		this.transport = transport;
	}

	/**
	 * Wraps the payload as a bytes field with the given id in a fresh outer message, then hands
	 * the bytes to the transport with this handler as sender.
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
			// The low three bits of a tag hold the wire type and the rest hold the field number;
			// tag 18 gives 18 >>> 3 = 2, a join message.
			int fieldId = tag >>> 3;
			if (fieldId == 2) {
				// playerJoin
				byte[] message = decoder.readBytes();
				{
					// Either a player info or an auth token satisfies the required check. The
					// token value is read and dropped, and a repeated player info or dimensions
					// entry replaces the earlier one.
					boolean gotId = false;
					PlayerInfo playerInfo = null;
					// Stays null when the join carries no dimensions, and the listener then
					// receives that null.
					Dimensions dimensions = null;

					ProtoDecoder decoder4 = ProtoDecoder.newInstance(message);

					int tag4 = decoder4.readTag();
					while (tag4 != 0) {
						int fieldId4 = tag4 >>> 3;
						if (fieldId4 == 1) {
							// playerInfo
							PlayerInfo _playerInfo = new PlayerInfo();
							_playerInfo.mergeFrom(decoder4.readBytes());
							playerInfo = _playerInfo;
							gotId = true;
						} else if (fieldId4 == 2) {
							// authToken
							decoder4.readRawVarint64();
							gotId = true;
						} else if (fieldId4 == 3) {
							// dimensions
							Dimensions _dimensions = new Dimensions();
							_dimensions.mergeFrom(decoder4.readBytes());
							dimensions = _dimensions;
						} else {
							// unknown field
							decoder4.skipField(tag4);
						}
						tag4 = decoder4.readTag();
					}
					if (!gotId) { // didn't get required fields
						throw ProtoException.missingRequiredField();
					}
					listener.onJoined(
						playerInfo, dimensions);
				}
			} else if (fieldId == 3) {
				// resize
				byte[] message = decoder.readBytes();
				{
					// A resize without a dimensions field still reaches the listener, with null.
					Dimensions dimensions = null;

					ProtoDecoder decoder4 = ProtoDecoder.newInstance(message);

					int tag4 = decoder4.readTag();
					while (tag4 != 0) {
						int fieldId4 = tag4 >>> 3;
						if (fieldId4 == 1) {
							// dimensions
							Dimensions _dimensions = new Dimensions();
							_dimensions.mergeFrom(decoder4.readBytes());
							dimensions = _dimensions;
						} else {
							// unknown field
							decoder4.skipField(tag4);
						}
						tag4 = decoder4.readTag();
					}
					listener.onResized(dimensions);
				}
			} else if (fieldId == 5) {
				// listOfAcknowledgements
				byte[] message = decoder.readBytes();
				{
					// The header is decoded only to validate it and to satisfy the required check.
					// Each acknowledgement is checked through the static decoder, and the listener
					// is told only that the list ended.
					boolean gotId = false;
					Vector list = new Vector();
					Acknowledgement[] acknowledgements = null;

					ProtoDecoder decoder6 = ProtoDecoder.newInstance(message);

					int tag6 = decoder6.readTag();
					while (tag6 != 0) {
						int fieldId6 = tag6 >>> 3;
						if (fieldId6 == 1) {
							// header
							new PlayerInfo().mergeFrom(decoder6.readByteArray());
							gotId = true;
						} else if (fieldId6 == 2) {
							// acknowledgements
							Acknowledgement acknowledgement = new Acknowledgement();
							Acknowledgement.mergeFrom(decoder6.readByteArray());
							list.addElement(acknowledgement);
						} else {
							// unknown field
							decoder6.skipField(tag6);
						}
						tag6 = decoder6.readTag();
					}
					if (!gotId) { // didn't get required fields
						throw ProtoException.missingRequiredField();
					}
					acknowledgements = new Acknowledgement[list.size()];
					for (int i = 0; i < list.size(); ++i) {
						acknowledgements[i] = (Acknowledgement) list.elementAt(i);
					}
					listener.onListEnd();
				}
			} else if (fieldId == 7) {
				// listOfTitles
				byte[] message = decoder.readByteArray();
				handleMoveList(message);
			} else if (fieldId == 9) {
				// headerAndScores
				byte[] message = decoder.readByteArray();
				handleSyncList(message);
			} else {
				// unknown field
				decoder.skipField(tag);
			}
			tag = decoder.readTag();
		}
	}

	/**
	 * Decodes a titles list. The header is required, the last header wins if it repeats, and
	 * titles keep their arrival order. The listener gets the header plus the titles as an array,
	 * which is empty when none came.
	 */
	private void handleMoveList(byte[] message)
	throws ProtoException {
		boolean gotId = false;
		PlayerInfo header = null;
		Vector vector = new Vector();
		Title[] arrayOfTitles = null;

		ProtoDecoder decoder = ProtoDecoder.newInstance(message);
		int tag = decoder.readTag();
		while (tag != 0) {
			int fieldId = tag >>> 3;
			if (fieldId == 1) {
				// header
				PlayerInfo _header = new PlayerInfo();
				_header.mergeFrom(decoder.readByteArray());
				header = _header;
				gotId = true;
			} else if (fieldId == 2) {
				// titles
				Title _titles = new Title();
				_titles.mergeFrom(decoder.readByteArray());
				vector.addElement(_titles);
			} else {
				// unknown field
				decoder.skipField(tag);
			}
			tag = decoder.readTag();
		}
		if (!gotId) { // didn't get required fields
			throw ProtoException.missingRequiredField();
		}
		arrayOfTitles = new Title[vector.size()];
		for (int i = 0; i < vector.size(); ++i) {
			arrayOfTitles[i] = (Title) vector.elementAt(i);
		}
		listener.onPlayerTitles(header, arrayOfTitles);
	}

	/**
	 * Decodes a scores list. Player info is required but only validated, score entries keep their
	 * arrival order, and total holds the last total field seen, or null if none came.
	 */
	private void handleSyncList(byte[] message) throws ProtoException {
		boolean gotId = false;
		Vector scoreList = new Vector();
		Scores[] arrayOfScores = null;
		Scores total = null;

		ProtoDecoder decoder = ProtoDecoder.newInstance(message);
		int tag = decoder.readTag();
		while (tag != 0) {
			int fieldId = tag >>> 3;
			if (fieldId == 1) {
				// playerInfo
				new PlayerInfo().mergeFrom(decoder.readByteArray());
				gotId = true;
			} else if (fieldId == 2) {
				// scores
				Scores _scoreList = new Scores();
				_scoreList.mergeFrom(decoder.readByteArray());
				scoreList.addElement(_scoreList);
			} else if (fieldId == 3) {
				// total
				Scores _total = new Scores();
				_total.mergeFrom(decoder.readByteArray());
				total = _total;
			} else {
				// unknown field
				decoder.skipField(tag);
			}
			tag = decoder.readTag();
		}
		if (!gotId) { // didn't get required fields
			throw ProtoException.missingRequiredField();
		}
		arrayOfScores = new Scores[scoreList.size()];
		for (int i = 0; i < scoreList.size(); ++i) {
			arrayOfScores[i] = (Scores) scoreList.elementAt(i);
		}
		listener.onScores(arrayOfScores, total);
	}
}
