/*
 * A lazily created singleton network service for payments that parses its replies with
 * GameResponseParser. Each request binds its handler under an operation interface and, only if
 * that succeeds, writes string and int fields and sends a numbered message. The matching on
 * callback then removes that handler and hands it the reply. onRoomUpdate shows a notice for each
 * order status event type. When the event's payment system matches the stored one, it also
 * forwards the event to Seat.onPurchaseEvent.
 */
package unnamed;

public final class PaymentService extends NetworkService implements Listener {
	private PaymentService() {
		super(17, true);
	}

	public static PaymentService getInstance() {
		if (instance == null)
			instance = new PaymentService();
		return instance;
	}

	protected final Listener createMessageHandler() {
		return new GameResponseParser(
				NetworkManager.getMessageRouter(), this);
	}

	/**
	 * A message with no text shows no dialog.
	 */
	public static void reportError(final Entry msg) {
		if (msg.message != null)
			WindowManager.showMessageDialog("_err", msg.message, null);
	}

	protected final boolean isServiceReady() {
		return true;
	}

	public static void requestPaymentInit(final PaymentInitOperation opHandler,
			final String userToken, final String gameId) {
		// Field 3 carries android_jme on Android and jme on any other platform.
		String buildName = "jme";
		if (AppConfig.isAndroidPlatform())
			buildName = "android_jme";
		final PaymentService service = getInstance();
		if (service.bindHandlerToOperation(
				PaymentInitOperation.class, opHandler, true) == true) {
			final GameResponseParser messageHandler = ((GameResponseParser) service
					.messagesHandler);
			final ProtoWriter fmt = ProtoWriter
					.create();
			fmt.writeString(1, userToken);
			fmt.writeString(2, gameId);
			fmt.writeString(3, buildName);
			final byte[] payloadToSend = fmt.toByteArray();
			messageHandler.send(1, payloadToSend);
		}

	}

	public final void onPlayerList(final Entry result, final PlayerEntry[] roomEntries) {
		final PaymentInitOperation activity = (PaymentInitOperation) removeOperationHandler(PaymentInitOperation.class);
		if (activity != null)
			activity.onPaymentInit(result, roomEntries);
	}

	private static PaymentService instance;

	public static void requestPayment(final PaymentOperation opHandler,
			final String userToken, final String gameId,
			final String entryUid, final String productName,
			final String cpsName, final String cashFingerprint) {
		String buildName = "jme";
		if (AppConfig.isAndroidPlatform())
			buildName = "android_jme";
		final PaymentService service = getInstance();
		if (service.bindHandlerToOperation(
				PaymentOperation.class, opHandler, true)) {
			final GameResponseParser messageHandler = ((GameResponseParser) service
					.messagesHandler);
			final ProtoWriter fmt = ProtoWriter
					.create();
			// Fields 1 (game id), 2 (entry uid) and 6 (build name) are always written. Token (3),
			// payment system (4), fingerprint (5) and product name (7) are left out when null.
			fmt.writeString(1, gameId);
			fmt.writeString(2, entryUid);
			if (userToken != null)
				fmt.writeString(3, userToken);
			if (cpsName != null)
				fmt.writeString(4, cpsName);
			if (cashFingerprint != null)
				fmt.writeString(5, cashFingerprint);
			fmt.writeString(6, buildName);
			if (productName != null)
				fmt.writeString(7, productName);
			final byte[] payloadToSend = fmt.toByteArray();
			messageHandler.send(3, payloadToSend);
		}
	}

	public static void requestOrder(final String gameId, final String cps,
			final int orderId, final Pair[] payments,
			final OrderOperation opHandler) {
		final PaymentService service = getInstance();
		if (service.bindHandlerToOperation(
				OrderOperation.class, opHandler, true) == true) {
			final GameResponseParser messageHandler = ((GameResponseParser) service
					.messagesHandler);
			final ProtoWriter fmt = ProtoWriter
					.create();
			fmt.writeString(1, gameId);
			fmt.writeString(2, cps);
			fmt.writeInt(3, orderId);
			// Each payment becomes a nested message with name in field 1 and value in field 2,
			// appended as repeated field 5; a null array adds none, and field 4 is never written.
			if (payments != null)
				for (int i = 0; i < payments.length; i++) {
					final Pair entry = payments[i];
					final ProtoWriter fmt1 = ProtoWriter
							.create();
					fmt1.writeString(1, entry.name);
					fmt1.writeString(2, entry.value);
					fmt.writeBytes(5, fmt1.toByteArray());
				}
			final byte[] payloadToSend = fmt.toByteArray();
			messageHandler.send(5, payloadToSend);
		}
	}

	public final void onRoomLeave(final Entry result) {
		final OrderOperation activity = (OrderOperation) removeOperationHandler(OrderOperation.class);
		if (activity != null)
			activity.onOrder(result);
	}

	public final void onRoomStatus() {
		// Only unbinds the ChipsResetOperation handler, without calling it.
		removeOperationHandler(ChipsResetOperation.class);
	}

	/**
	 * Changes in service activity are ignored.
	 */
	protected final void onServiceActivityChanged(final boolean active) {
	}

	public final void onRoomUpdate(final long orderId, final int eventType,
			final String realServiceId, final Integer price,
			final Pair[] products, final String cpsId,
			final Integer eventMessageId) {
		// Event types 0, 1, 2, 4 and 5 show the same order notice with a different status key, and
		// type 3 shows a success alert instead. Any other type shows nothing here, but every type
		// still reaches the payment-system check below.
		switch (eventType) {
		case 0: {
			// Example: order 42, price 100 and service abc give "_order 42 (100 abc)
			// _ordercreated"; a null price appends the text null.
			Popups.showNotice(new StringBuffer().append("_order ").append(
					orderId).append(" (").append(price).append(" ").append(
					realServiceId).append(") ").append("_ordercreated")
					.toString());
			break;
		}
		case 1: {
			Popups.showNotice(new StringBuffer().append("_order ").append(
					orderId).append(" (").append(price).append(" ").append(
					realServiceId).append(") ").append("_orderbilled")
					.toString());
			break;
		}
		case 2: {
			Popups.showNotice(new StringBuffer().append("_order ").append(
					orderId).append(" (").append(price).append(" ").append(
					realServiceId).append(") ").append("_orderpaid")
					.toString());
			break;
		}
		case 3: {
			Integer chips = price;
			// Adds the bonus percentage, if one is given
			if (eventMessageId != null) {
				// Example: price 100 with 15 gives 100 + 100*15/100 = 115 chips. Integer division
				// drops fractions, so price 7 with 15 gives 7 + 0 = 7. Price must be non-null in
				// this case.
				final int discount = eventMessageId.intValue();
				final int extraChips = price.intValue() * discount / 100;
				chips = new Integer(price.intValue() + extraChips);
			}
			Popups.showCriticalAlert("_congratulationspaymentsuccess");
			final Object productNameSuffix = new StringBuffer().append(
					realServiceId).append("_purchased").toString();
			final Object mailBody = new StringBuffer().append("nick=").append(
					AppInfo.getNick()).append(";")
					.append(realServiceId).append("=").append(
							chips.toString()).toString();
			final Long orderIdObj = new Long(orderId);
			break;
		}
		case 4: {
			Popups.showNotice(new StringBuffer().append("_order ").append(
					orderId).append(" (").append(price).append(" ").append(
					realServiceId).append(") ").append("_orderdeclined")
					.toString());
			break;
		}
		case 5: {
			Popups.showNotice(new StringBuffer().append("_order ").append(
					orderId).append(" (").append(price).append(" ").append(
					realServiceId).append(") ").append("_orderexpired")
					.toString());
		}
		}
		// equals is called on the stored name, so cpsId may be null but the stored name must not
		// be.
		final String activeCps = SettingsStore.getPaymentSystemName();
		if (activeCps.equals(cpsId)) {
			Seat.onPurchaseEvent(eventType, realServiceId, products);
		}
	}

	public final void onRoomList(final Entry result, final RoomEntry[] roomEntries,
			final String cpsId) {
		final PaymentOperation activity = (PaymentOperation) removeOperationHandler(PaymentOperation.class);
		if (activity != null)
			activity.onPayment(result, roomEntries, cpsId);
	}

	public final void onRoomBatch(final KeyValue2[] entries) {
		final ShopItemsOperation activity = (ShopItemsOperation) removeOperationHandler(ShopItemsOperation.class);
		if (activity != null)
			activity.onShopItems(entries);
	}
}
