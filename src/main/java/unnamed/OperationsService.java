/*
 * A lazily created singleton network service in which every request follows one pattern. It binds
 * a handler under an operation interface and, only if that bind succeeds, writes tagged fields
 * with ProtoWriter and sends a numbered message through the RpcHandler. Replies arrive in the on
 * callbacks, each of which removes the handler bound under its interface and passes it the result.
 * Authentication triggers a cash request, and that request's callback then sends message 3. Both
 * onRecord and the cash callback write jm and chips totals into AppInfo, and the session token and
 * authentication flag are static shared state.
 */
package unnamed;

public final class OperationsService extends NetworkService implements Listener {
	private static OperationsService instance;

	private OperationsService() {
		super(8, true);
	}

	/**
	 * The first call creates the instance; later calls return the same one.
	 */
	public static OperationsService getInstance() {
		if (instance == null)
			instance = new OperationsService();
		return instance;
	}

	protected final boolean isServiceReady() {
		return true;
	}

	public final RpcHandler getMessagesHandler() {
		return (RpcHandler) messagesHandler;
	}

	protected final Listener createMessageHandler() {
		return new RpcHandler(NetworkManager.getMessageRouter(), this);
	}

	public static void requestChipsInfo(final ChipsInfoOperation opHandler) {
		final OperationsService opsService = getInstance();
		// Nothing is sent unless the bind succeeds.
		final boolean success = opsService.bindHandlerToOperation(
				ChipsInfoOperation.class, opHandler, true);
		if (success) {
			final RpcHandler handler = ((RpcHandler) opsService.messagesHandler);
			final ProtoWriter writer = ProtoWriter.create();
			// No fields are written, so message 32 carries an empty body.
			final byte[] payload = writer.toByteArray();
			handler.send(32, payload);
		}
	}

	public static void findUsersByNick(final UserSearchOperation activityHandler,
			final String nick, final int maxResults) {
		// Only the nick search starts here; UserSearchCallback sends the balance request once the
		// nick matches a user.
		UserProfileService.requestSearch(nick, new UserSearchCallback(nick,
				maxResults, activityHandler));
	}

	public static void requestUserBalance(
			final UserSearchOperation activityHandler, final long userId,
			final int amount) {
		final OperationsService service = getInstance();
		if (service.bindHandlerToOperation(UserSearchOperation.class, activityHandler)) {
			final RpcHandler handler = ((RpcHandler) service.messagesHandler);
			final ProtoWriter writer = ProtoWriter.create();
			writer.writeLong(1, userId);
			// The int amount is widened and written as a long in field 2.
			writer.writeLong(2, amount);
			final byte[] buffer = writer.toByteArray();
			handler.send(26, buffer);
		}
	}

	public final void onItemInfo(final Item4 result) {
		// The bound handler is taken out and, if one was bound, given the result; with none bound
		// the reply is ignored.
		final UserSearchOperation activity = (UserSearchOperation) removeOperationHandler(UserSearchOperation.class);
		if (activity != null)
			activity.onUserSearch(result);
	}

	public static void enqueue(final PendingOperation operation) {
		// The operation is not used; the call only logs a debug line.
		GameShell.getLogger().debug("in-app store purchases are not available in this build");
	}

	public static void reportError(final Item4 result) {
		// A result with a null message shows no dialog.
		if (result.message != null)
			WindowManager.showMessageDialog("_err", result.message, null);
	}

	public static String getSessionToken() {
		return sessionToken;
	}

	public static void setSessionToken(final String token) {
		sessionToken = token;
	}

	/**
	 * Null until setSessionToken is called.
	 */
	private static String sessionToken = null;

	public static void requestPurchase(
			final PurchaseResultOperation activityHandler) {
		final OperationsService opsService = getInstance();
		final boolean success = opsService.bindHandlerToOperation(
				PurchaseResultOperation.class, activityHandler, true);
		if (success) {
			final RpcHandler handler = ((RpcHandler) opsService.messagesHandler);
			final ProtoWriter writer = ProtoWriter.create();
			final byte[] buffer = writer.toByteArray();
			handler.send(28, buffer);
		}
	}

	public static void requestChipsRefill(
			final ChipsRefillOperation activityHandler) {
		final OperationsService opsService = getInstance();
		final boolean success = opsService.bindHandlerToOperation(
				ChipsRefillOperation.class, activityHandler, false);
		if (success) {
			final RpcHandler handler = ((RpcHandler) opsService.messagesHandler);
			final ProtoWriter writer = ProtoWriter.create();
			final byte[] buffer = writer.toByteArray();
			handler.send(30, buffer);
		}
	}

	public final void onItemPair(final Item4 result, final NumericValues balance) {
		final ChipsRefillOperation activity = (ChipsRefillOperation) removeOperationHandler(ChipsRefillOperation.class);
		if (activity != null)
			activity.onChipsRefill(result, balance);
	}

	/**
	 * Shared default handlers that callers can pass to requestChipsRefill and requestChipsInfo.
	 */
	public static ChipsRefillOperation chipsRefillHandler = new ChipsRefillResponseHandler();

	public static ChipsInfoOperation chipsInfoHandler = new ChipsInfoHandler();

	public final void userAuthenticated() {
		// The base class runs first; the login time is then sent as message 1 with a
		// UserCashCallback bound, whose reply sends message 3.
		super.userAuthenticated();
		final UserCashCallback callback = new UserCashCallback(this);
		final long loginTime = AppInfo.getLoginTime();
		final OperationsService service = getInstance();
		if (service.bindHandlerToOperation(UserCashOperation.class, callback, false) == true) {
			final RpcHandler handler = ((RpcHandler) service.messagesHandler);
			final ProtoWriter writer = ProtoWriter.create();
			writer.writeLong(1, loginTime);
			final byte[] buffer = writer.toByteArray();
			handler.send(1, buffer);
		}
		
		new ChipsResettedHandler();
	}

	public final void onBatch(final Item4 result, final Sample[] entries) {
		final UserCashOperation activity = (UserCashOperation) removeOperationHandler(UserCashOperation.class);
		if (activity != null)
			activity.onUserCash(result, entries);
	}

	public final void onRecord(final Sample entry) {
		final long jmValue = entry.timestamp;
		final Long chipsValue = entry.startTime;
		// Sequence 1 updates jm and the authentication flag, and sequence 2 updates chips; any
		// other sequence is ignored. timestamp holds the total and startTime the optional blocked
		// amount, and both are narrowed to int, so values beyond int range wrap.
		switch (entry.sequence) {
		case 1: {
			// Only Boolean.TRUE authenticates; a null or false enabled sets the flag to false.
			isAuthenticated = Boolean.TRUE.equals(entry.enabled);
			if (chipsValue != null)
				AppInfo.setBlockedJm((int) chipsValue.longValue());
			AppInfo.setTotalJm((int) jmValue);
			break;
		}
		case 2: {
			if (chipsValue != null)
				AppInfo.setBlockedChips((int) chipsValue.longValue());
			AppInfo.setTotalChips((int) jmValue);
			break;
		}
		}
	}

	public static void requestProductList(final ProductListOperation activityHandler,
			final Integer productType) {
		final OperationsService opsService = getInstance();
		final boolean success = opsService.bindHandlerToOperation(
				ProductListOperation.class, activityHandler, true);
		if (success) {
			final RpcHandler handler = ((RpcHandler) opsService.messagesHandler);
			final ProtoWriter writer = ProtoWriter.create();
			// A null product type omits field 1, so the request carries no fields.
			if (productType != null)
				writer.writeInt(1, productType.intValue());
			final byte[] buffer = writer.toByteArray();
			handler.send(9, buffer);
		}
	}

	public final void onItemList(final Item4 result, final RecordInfo[] products) {
		final ProductListOperation activity = (ProductListOperation) removeOperationHandler(ProductListOperation.class);
		if (activity != null)
			activity.onProductList(result, products);
	}

	public static void requestCashBalance(final boolean forceRefresh,
			final CashBalanceOperation activityHandler) {
		final OperationsService service = getInstance();
		if (service.bindHandlerToOperation(
				CashBalanceOperation.class, activityHandler, false)) {
			final RpcHandler handler = ((RpcHandler) service.messagesHandler);
			final ProtoWriter writer = ProtoWriter.create();
			// forceRefresh goes in field 1, and field 2 is always 1.
			writer.writeBool(1, new Boolean(forceRefresh));
			writer.writeInt(2, 1);
			final byte[] buffer = writer.toByteArray();
			handler.send(36, buffer);
		}
	}

	public final void onItemRemove(final Item4 result) {
		final CashBalanceOperation activity = (CashBalanceOperation) removeOperationHandler(CashBalanceOperation.class);
		if (activity != null)
			activity.onBalance(result);
	}

	public static boolean isAuthenticated() {
		return isAuthenticated;
	}

	public static void setAuthenticated(final boolean authenticated) {
		isAuthenticated = authenticated;
	}

	/**
	 * Set by setAuthenticated and by sequence-1 records in onRecord.
	 */
	private static boolean isAuthenticated;

	public final void onOptionData(final Boolean success,
			final Long jmValue, final Long chipsValue, final Integer errorCode) {
		final PurchaseResultOperation activity = (PurchaseResultOperation) removeOperationHandler(PurchaseResultOperation.class);
		if (activity != null)
			activity.onPurchase(success, jmValue, chipsValue, errorCode);
	}

	public final void onItemPairRemove(final Item4 result,
			final NumericValues entry) {
		final ChipsInfoOperation activity = (ChipsInfoOperation) removeOperationHandler(ChipsInfoOperation.class);
		if (activity != null)
			activity.onChipsInfo(result, entry);
	}
}
