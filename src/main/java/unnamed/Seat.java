/*
 * Holds one table place: occupant name, status, confirmation and selection flags, timers, a
 * message and an avatar. refresh ties the seat to a player id. For a filled seat it queues a
 * statistics request through StatsRequestQueue, which later fills playerInfo, and requests VIP
 * status. The avatar is shown only for filled seats and is reset when the id changes. Static
 * helpers log billing messages and handle purchase events.
 */
package unnamed;

public class Seat implements Listener
{
	public int timerType;
	public long timerTimedOverall;
	public long timerTimedTurn;
	public long timerBetweenMatches;
	public long timerPenalty;
	public long timerStartTime;
	int status;
	public boolean active;
	public int placeIndex;
	public int seatNumber;
	boolean confirmed;
	public boolean selected;
	public String name;
	public Listener listener;
	public StatisticsInfo playerInfo;
	public String message;
	Table game;
	private AvatarItem avatar;

	public Seat(int placePos, Table game)
	{
		// -1 until a number is assigned through setSeatNumber.
		this.seatNumber = -1;
		this.placeIndex = placePos;
		this.game = game;
		this.avatar = new AvatarItem(32);
		this.name = "";
		// The name is still empty here, so refresh only hides the avatar and resets it to id 0 if
		// it held another id.
		refresh(0L);
		this.message = null;
	}

	public Seat()
	{
	}

	public final void showReady()
	{
		setMessage(Localizer.translate("_ready"));
	}

	public final void setMessage(String text)
	{
		this.message = text;
		System.currentTimeMillis();
	}

	public final void clearMessage()
	{
		this.message = null;
	}

	public final int getStatus()
	{
		return this.status;
	}

	public final void setStatus(int status)
	{
		Table.logInfo(new StringBuffer().append(">>>>>> Spectator status changed: (").append(this.status).append(", ").append(status).append(") at palce ").append(this.placeIndex).toString());
		this.status = status;
	}

	public final void activate()
	{
		this.active = true;
	}

	public final void deactivate()
	{
		this.active = false;
	}

	/**
	 * Timer type 5 uses timerBetweenMatches; types 2, 1 and 4 below use timerTimedTurn,
	 * timerTimedOverall and timerPenalty.
	 */
	public final void startTimerFive(long value)
	{
		this.timerType = 5;
		this.timerBetweenMatches = value;
		this.timerStartTime = System.currentTimeMillis();
	}

	public final void startTimerTwo(long time)
	{
		this.timerType = 2;
		this.timerTimedTurn = time;
		this.timerStartTime = System.currentTimeMillis();
	}

	public final void startTimerOne(long period)
	{
		this.timerType = 1;
		this.timerTimedOverall = period;
		this.timerStartTime = System.currentTimeMillis();
	}

	public final void startTimerFour(long time)
	{
		this.timerType = 4;
		this.timerPenalty = time;
		this.timerStartTime = System.currentTimeMillis();
	}

	public final boolean isConfirmed()
	{
		return this.confirmed;
	}

	public final void setConfirmed(boolean confirmed)
	{
		this.confirmed = confirmed;
	}

	public final void setSelected(boolean value)
	{
		this.selected = value;
	}

	public final void resetTimers()
	{
		this.timerTimedTurn = 0L;
		this.timerBetweenMatches = 0L;
		this.timerTimedOverall = 0L;
		this.timerPenalty = 0L;
		// -1 marks that no timer is running.
		this.timerType = -1;
	}

	public final void setSeatNumber(int seatNumber)
	{
		this.seatNumber = seatNumber;
	}

	public final void clearListener()
	{
		this.listener = null;
	}

	public final String getName()
	{
		return this.name;
	}

	/**
	 * A name wider than 99 pixels is cut to the longest prefix that fits in 99 pixels minus the
	 * width of "..", and ".." is appended; narrower names come back unchanged.
	 */
	public final String getTruncatedName(MixedFont font)
	{
		String result = this.name;
		int cut = 99;
		if (font.getStringWidth(result) > cut)
		{
			int availableWidth = 99;
			availableWidth -= font.getStringWidth("..");
			for (int i = result.length() - 1; i >= 0; i--)
			{
				if (font.getSubstringWidth(result, 0, i) <= availableWidth)
				{
					result = new StringBuffer().append(result.substring(0, i)).append("..").toString();
					break;
				}
			}
		}
		return result;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final boolean isEmpty()
	{
		if (this.name.length() <= 0)
		{
			return true;
		}
		return false;
	}

	public final void onAttach(Item2 parent)
	{
	}

	public final void onDetach(Item2 parent, PointerEvent detachingItem)
	{
	}

	public final void onSelect(Item2 parent, PointerEvent detachingItem)
	{
	}

	public final void onFocusChanged(Item2 parent, PointerEvent detachingItem, boolean event)
	{
	}

	/**
	 * id is the player id used for the statistics, status and avatar requests.
	 */
	public final void refresh(long id)
	{
		boolean isEmpty;
		if (!(isEmpty = isEmpty()))
		{
			if (this.playerInfo == null)
			{
				// Statistics are requested for the first game module's key, overridden by the
				// table's score value when present, or -1 when neither exists.
				int gameId = -1;
				if (TableManager.gameModules.length > 0)
				{
					gameId = TableManager.gameModules[0].gameKey;
				}
				if ((this.game.tableInfo != null) && (this.game.tableInfo.score != null))
				{
					gameId = this.game.tableInfo.score.intValue();
				}
				StatsRequestQueue.enqueue(this, id, gameId);
			}

			// Status is requested on every refresh of a filled seat, while statistics are queued
			// only while playerInfo is null.
			ServerOperations.requestStatus(new VipStatusCallback(), id);
		}
		else
		{
			this.playerInfo = null;
		}
		this.avatar.setVisible(!isEmpty);
		AvatarItem item = this.avatar;
		// Under the shared lock, any outstanding avatar request for the old id is dropped before
		// the new id is stored and the image cleared.
		if (id != item.avatarId)
		{
			synchronized (Lock.getLock())
			{
				if (item.requested)
				{
					AvatarService.removeHandler(item.avatarId, item);
					item.setRequested(false);
				}
				item.avatarId = id;
				item.container.setImage(null);
				item.reset();
			}
		}
	}

	/**
	 * Writes text to the shell logger's debug output with a "[BILLING]" prefix.
	 */
	public static void log(String text) {
		final Logger app = GameShell.getLogger();
		app.debug(new StringBuffer().append("[BILLING]").append(text).toString());
	}

	/**
	 * Handles an incoming purchase event; an order in state 3 or 4 that carries purchase data is consumed.
	 */
	public static void onPurchaseEvent( int result, String orderId, Pair[] data ) {
		log( "handling incoming purchase event" );

		// Only results 3 and 4 are handled; if several pairs carry the purchase data name, the
		// last one is kept.
		if( result == 4 || result == 3 ) {
			Pair rawData = null;
			for( int i = 0; i < data.length; i++ ){
				if( "INAPP_PURCHASE_DATA".equals( data[ i ].name ) ) {
					rawData = data[ i ];
				}
			}
			if( rawData != null ) {
				log( "PurchaseEvent: order for " + orderId + " is " + result + ", consuming it..." );
				new PurchaseConsumer();
			}
		}
	}

}
