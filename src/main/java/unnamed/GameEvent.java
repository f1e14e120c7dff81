/*
 * Carries the data of one game or table event as public fields, and toString gives a short debug
 * label built from eventType and placeNumber.
 */
package unnamed;

public final class GameEvent
{
	public String tableName;
	public Meta tableInfo;
	public Integer seatIndex;
	public Integer placeNumber;
	public Revision rules;
	public Record currentPlayer;
	public byte[] payload;
	public Record[] players;
	public Schema[] pieces;
	public Boolean isSpectator;
	public Snapshot sitInfo;
	public Long startTime, endTime;
	public Long gameId;
	public Long tableId;
	public Long timestamp;
	public Param stats;
	public int timerType;
	public String message;
	public boolean ready;
	public boolean finished;
	public int eventType;

	/**
	 * Event types -1 to -8 get response names and any other value prints as "Event type: n"; the
	 * place number is appended only when it is set.
	 */
	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("GameEvent: ");

		String eventStr;

		switch (eventType)
		{
			case -2:
				eventStr = "STANDUP_SPECTATOR_RESPONSE";
				break;
			case -3:
				eventStr = "LEAVE_SPECTATOR_RESPONSE";
				break;
			case -4:
				eventStr = "TABLES_LIST_RESPONSE";
				break;
			case -5:
				eventStr = "CREATE_TABLE_RESPONSE";
				break;
			case -6:
				eventStr = "SPECTATOR_READY_RESPONSE";
				break;
			case -7:
				eventStr = "PLAYED_GAME_LIST_RESPONSE";
				break;
			case -8:
				eventStr = "COME_UP_SPECTATOR_RESPONSE";
				break;
			case -1:
				eventStr = "SITDOWN_SPECTATOR_RESPONSE";
				break;
			default:
				eventStr = "Event type: " + eventType;
		}

		sb.append(eventStr);

		if (placeNumber != null)
		{
			sb.append("  PlaceNumber = ").append(placeNumber);
		}

		return sb.toString();
	}
}
