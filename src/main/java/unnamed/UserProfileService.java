/*
 * Singleton network service for profile-related requests. Each static request method binds a
 * caller's handler to an operation type, and only if the binding succeeds does it send a
 * ProtoWriter message with a numeric id through the MessageDispatcher. Server replies arrive in
 * the callback methods, which remove the handler bound for that type and pass it the result, so a
 * bound handler is called at most once. The service also listens to AppInfo to push locale
 * changes, sends the locale after authentication, and shows and acknowledges server notifications.
 */
package unnamed;

public final class UserProfileService extends NetworkService implements Listener {
	
	/**
	 * Bound as the handler for locale updates, so that operation has a handler to release when
	 * onLocaleUpdated arrives.
	 */
	private static final NoOpListener profileHandler = new NoOpListener();

	/**
	 * Created on the first getInstance call.
	 */
	private static UserProfileService instance;

	private UserProfileService() {
		super(4, true);
		// Registering with AppInfo is how locale changes reach onPropertyChanged.
		AppInfo.addListener(this);
	}

	public static UserProfileService getInstance() {
		if (instance == null) {
			instance = new UserProfileService();
		}
		return instance;
	}

	protected final boolean isServiceReady() {
		return true;
	}

	/**
	 * Request methods cast messagesHandler to the MessageDispatcher created here.
	 */
	protected final Listener createMessageHandler() {
		return new MessageDispatcher(NetworkManager.getMessageRouter(), this);
	}

	/**
	 * Under the service mutex, the earlier profile listener is dropped before the new one is
	 * bound, so only the latest caller gets the reply in onTournamentInfo. Message 1 carries the
	 * user id in field 1 and, when known, the locale in field 2.
	 */
	public static void registerProfileListener(long userId, ProfileListener handler) {
		synchronized (mutex()) {
			getInstance().removeOperationHandler(ProfileListener.class);
			if (getInstance().bindHandlerToOperation(ProfileListener.class, handler, true, false)) {
				MessageDispatcher dispatcher = (MessageDispatcher) getInstance().messagesHandler;
				String locale = AppInfo.getLocale();
				ProtoWriter data = ProtoWriter.create();
				data.writeLong(1, userId);
				if (locale != null) {
					data.writeString(2, locale);
				}
				dispatcher.send(1, data.toByteArray());
			}
		}
	}

	/**
	 * Sends message 15 with the nickname in field 1 (left out when null), limit 25 in field 2 and
	 * start 0 in field 3; the reply arrives in onTournaments.
	 */
	public static void requestSearch(final String nickname, final ScreenListHandler listHandler) {
		if (getInstance().bindHandlerToOperation(ScreenListHandler.class, listHandler, true, false)) {
			MessageDispatcher dispatcher = (MessageDispatcher) getInstance().messagesHandler;
			Integer limit = new Integer(25);
			Integer start = new Integer(0);
			ProtoWriter data = ProtoWriter.create();
			if (nickname != null) {
				data.writeString(1, nickname);
			}
			data.writeInteger(2, limit);
			data.writeInteger(3, start);
			dispatcher.send(15, data.toByteArray());
		}
	}

	public final void onTournaments(final TournamentInfo[] friends) {
		ScreenListHandler handler =
				(ScreenListHandler)
				removeOperationHandler(ScreenListHandler.class);
		if (handler != null) {
			handler.onScreenList(friends);
		}
	}

	/**
	 * Sends message 5 with the locale in field 1, using the three-argument binding with
	 * profileHandler.
	 */
	private static void sendLocaleUpdate(String locale) {
		if (getInstance().bindHandlerToOperation(
				LocaleUpdateListener.class,
				profileHandler,
				false)) {
			MessageDispatcher dispatcher = (MessageDispatcher) getInstance().messagesHandler;
			ProtoWriter data = ProtoWriter.create();
			data.writeString(1, locale);
			dispatcher.send(5, data.toByteArray());
		}
	}

	/**
	 * Only the "locale" property triggers an update; the value is cast to String.
	 */
	public final void onPropertyChanged(String property, Object value) {
		if ("locale".equals(property)) {
			sendLocaleUpdate((String) value);
		}
	}

	/**
	 * Only error code 2 shows a dialog, with the username inserted into the text through
	 * Strings.formatArgs; other codes show nothing.
	 */
	public static void showNotFoundError(int errorCode, String username, Listener listener) {
		if (errorCode == 2) {
			String message = Strings.formatArgs(
					"_prflnotfound", new String[] {username});
			WindowManager.showErrorDialog(message, listener);
		}
	}

	/**
	 * On becoming active, registers the default country handler and requests image 32 for the
	 * AppInfo.getLoginTime() value through AvatarCallback.
	 */
	protected final void onServiceActivityChanged(boolean active) {
		GameShell.getLogger().debug("userProfileService.onServiceActivityChanged");
		if (active) {
			CountryLogoHandler countryHandler = BannerService.defaultCountryHandler;
			BannerService.registerCountryHandler(countryHandler);
			GameShell.getLogger().debug("userPagesRequest");
			GameShell.getLogger().debug("requesting user avatar");
			long userId = AppInfo.getLoginTime();
			AvatarService.requestImage(32, userId, new AvatarCallback());
		}
	}

	/**
	 * Reply to registerProfileListener; result.code becomes the screen's resultCode, which
	 * UserProfileScreen treats as success when it is 1.
	 */
	public final void onTournamentInfo(KeyValueMessage result, TournamentInfo profile) {
		ProfileListener listener =
				(ProfileListener) removeOperationHandler(ProfileListener.class);
		if (listener != null) {
			listener.onScreenIndex(profile, result.code);
		}
	}

	/**
	 * Sends message 13 with the nickname in field 1 when not null; the reply arrives in onEntry.
	 */
	public static void requestUserPhotos(String nickname, PlayerEventHandlerA callback) {
		if (getInstance().bindHandlerToOperation(PlayerEventHandlerA.class, callback, true)) {
			MessageDispatcher dispatcher = (MessageDispatcher) getInstance().messagesHandler;
			ProtoWriter data = ProtoWriter.create();
			if (nickname != null) {
				data.writeString(1, nickname);
			}
			dispatcher.send(13, data.toByteArray());
		}
	}

	public final void onEntry(KeyValueMessage result) {
		PlayerEventHandlerA handler =
				(PlayerEventHandlerA) removeOperationHandler(PlayerEventHandlerA.class);
		if (handler != null) {
			handler.onPlayerEventA(result);
		}
	}

	/**
	 * Sends message 7 with the nickname; the reply arrives in onEntryWithText.
	 */
	public static void requestUserMessages(PlayerNameEventHandler nameHandler, String nickname) {
		if (getInstance().bindHandlerToOperation(PlayerNameEventHandler.class, nameHandler, true)) {
			MessageDispatcher dispatcher = (MessageDispatcher) getInstance().messagesHandler;
			ProtoWriter data = ProtoWriter.create();
			data.writeString(1, nickname);
			dispatcher.send(7, data.toByteArray());
		}
	}

	public final void onEntryWithText(KeyValueMessage result, String username) {
		PlayerNameEventHandler handler =
				(PlayerNameEventHandler)
				removeOperationHandler(PlayerNameEventHandler.class);
		if (handler != null) {
			handler.onPlayerNameChanged(result, username);
		}
	}

	/**
	 * The profile update and settings replies only release their bound handlers without calling
	 * them.
	 */
	public final void onRefresh() {
		removeOperationHandler(ProfileUpdateListener.class);
	}

	public final void onClear() {
		removeOperationHandler(ProfileSettingsListener.class);
	}

	// the server's answer to the locale update (4/6)
	public final void onLocaleUpdated() {
		removeOperationHandler(LocaleUpdateListener.class);
	}

	/**
	 * Shows a server notification and acknowledges it. Group 1 starts a CongratulationsThread with
	 * the message, group 5 shows the message alone, and group 4 shows nothing. Any other group
	 * shows the sender nickname, the message and the additional data, with nulls replaced by empty
	 * strings. Example: a null nickname, message "hi" and null data give " hi". Every notification
	 * is then acknowledged with message 18 carrying its id, so id must not be null.
	 */
	public final void onRoomUpdate(
			Long id,
			Long createTime,
			int group,
			int sender,
			Long senderId,
			String senderNickName,
			String msg,
			int messageType,
			String additionalData)
	{
		GameShell.getLogger().debug(
			"userInfoCenterNotification: \n" +
			"notificationId = " + id + "\n" +
			"createTime = " + createTime + "\n" +
			"group = " + group + "\n" +
			"sender = " + sender + "\n" +
			"senderId = " + senderId + "\n" +
			"senderUserNickName = " + senderNickName + "\n" +
			"msg = " + msg + "\n" +
			"messageType = " + messageType + "\n" +
			"additionalData = " + additionalData);
		if (group == 1) {
			Thread congratsThread = new CongratulationsThread(msg);
			congratsThread.start();
		} else if (group == 5) {
			Popups.showNotice(msg);
		} else if (group != 4) {
			String nickName = senderNickName != null ? senderNickName : "";
			String extra = additionalData != null ? additionalData : "";
			Popups.showNotice(nickName + " " + msg + extra);
		}
		MessageDispatcher dispatcher = (MessageDispatcher) messagesHandler;
		ProtoWriter data = ProtoWriter.create();
		data.writeLong(1, id.longValue());
		dispatcher.send(18, data.toByteArray());
	}

	/**
	 * Sends message 40, with actionType in field 1 unless it is 0; the reply arrives in onRemove.
	 */
	public static void requestAccountAction(final PlayerEventHandlerB accountHandler, final int actionType) {
		if (getInstance().bindHandlerToOperation(PlayerEventHandlerB.class, accountHandler, true)) {
			MessageDispatcher dispatcher = (MessageDispatcher) getInstance().messagesHandler;
			ProtoWriter data = ProtoWriter.create();
			if (actionType != 0) {
				data.writeInt(1, actionType);
			}
			dispatcher.send(40, data.toByteArray());
		}
	}

	public final void onRemove(KeyValueMessage result) {
		PlayerEventHandlerB accountHandler =
				(PlayerEventHandlerB)
				removeOperationHandler(PlayerEventHandlerB.class);
		if (accountHandler != null) {
			accountHandler.onPlayerEventB(result);
		}
	}

	/**
	 * Sends the current locale first. On Android it then tries to load and instantiate a push
	 * manager class by reflection, and it creates a PushRegistrationTask only if that succeeds; a
	 * failure just prints the stack trace.
	 */
	public final void userAuthenticated() {
		super.userAuthenticated();
		String locale = AppInfo.getLocale();
		sendLocaleUpdate(locale);
		Listener service = null;
		if (AppConfig.isAndroidPlatform()) {
			GameShell.getLogger().debug("starting push service registration");
            Class class1 = null;
            try {
                class1 = Class.forName("com.valvoro.client.j2me.services.gcm.GcmManager");
                if (class1 != null) {
                    service = (Listener) class1.newInstance();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            if (service != null) {
            	new PushRegistrationTask();
            }
        }
		GameShell.getLogger().debug("rate application not needed");
	}

	/**
	 * A pageIndex of 0 sends message 42 with no field 1; the reply arrives in onUpdate.
	 */
	public static void requestUserPages(
			PlayerEventHandlerC handler,
			long pageIndex)
	{
		if (getInstance().bindHandlerToOperation(PlayerEventHandlerC.class, handler, false)) {
			Long index = pageIndex != 0L ? new Long(pageIndex) : null;
			MessageDispatcher dispatcher = (MessageDispatcher) getInstance().messagesHandler;
			ProtoWriter data = ProtoWriter.create();
			if (index != null) {
				data.writeLong(1, index.longValue());
			}
			dispatcher.send(42, data.toByteArray());
		}
	}

	public final void onUpdate(KeyValueMessage result) {
		PlayerEventHandlerC handler =
				(PlayerEventHandlerC) removeOperationHandler(PlayerEventHandlerC.class);
		if (handler != null) {
			handler.onPlayerEventC(result);
		}
	}

	/**
	 * Replies for the E and D handlers are dispatched the same way as the others; nothing shown
	 * here binds these handler types.
	 */
	public final void onFinish(KeyValueMessage result) {
		PlayerEventHandlerE handler =
				(PlayerEventHandlerE) removeOperationHandler(PlayerEventHandlerE.class);
		if (handler != null) {
			handler.onPlayerEventE(result);
		}
	}

	public final void onStart(KeyValueMessage result) {
		ScreenEventHandlerD handler =
				(ScreenEventHandlerD) removeOperationHandler(ScreenEventHandlerD.class);
		if (handler != null) {
			handler.onPlayerEventD(result);
		}
	}
}
