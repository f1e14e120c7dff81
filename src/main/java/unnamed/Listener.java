/*
 * Single callback interface used across the client. Every method has a default that does nothing
 * or returns false, 0 or null, so an implementer overrides only the events it needs. The same type
 * carries auth, connection, widget, settings, lobby, table, tournament, chat and store callbacks.
 * AuthenticateManager, for example, keeps a list of Listener objects, calls userAuthenticated and
 * userNotAuthenticated on each of them, and overrides onLoginResult, onLoginFailed,
 * onRegisterResult, onAction and connectionClosed.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public interface Listener {
    /**
     * AuthenticateManager calls this on each registered auth listener after AppInfo is marked
     * authenticated, and before the pending operation handler is told.
     */
    default void userAuthenticated() {
    }

    /**
     * errorCode is a failing login result code passed through from onLoginResult, or 13 when the
     * auth connection closes.
     */
    default void userNotAuthenticated(int errorCode) {
    }

    /**
     * Overloaded with onMessage(byte[]); the call is resolved from the argument's static type, and
     * a bare null literal would not compile because both overloads match.
     */
    default void onMessage(String message) {
    }

    default void onWidgetEvent(Item2 widget, WidgetEvent event) {
    }

    default void refresh() {
    }

    default void close() {
    }

    /**
     * The settings getters return false, 0 or null whatever defaultValue is passed; only an
     * overriding implementation can return the fallback.
     */
    default boolean getBoolean(String key, boolean defaultValue) {
        return false;
    }

    default byte getByte(String key, byte defaultValue) {
        return 0;
    }

    default int getInt(String key, int defaultValue) {
        return 0;
    }

    default long getLong(String key, long defaultValue) {
        return 0;
    }

    default String getString(String key, String defaultValue) {
        return null;
    }

    default byte[] getBytes(String key, byte[] defaultValue) {
        return null;
    }

    /**
     * The setters, remove and save have no effect by default, so values written through a
     * non-overriding implementer are not kept.
     */
    default void setBoolean(String key, boolean value) {
    }

    default void setByte(String key, byte value) {
    }

    default void setInt(String key, int value) {
    }

    default void setLong(String key, long value) {
    }

    default void setString(String key, String value) {
    }

    default void setBytes(String key, byte[] value) {
    }

    default void remove(String key) {
    }

    default void save() {
    }

    default void onPlayersChanged(Vector items) {
    }

    default void onPlayerAdded(Meta card) {
    }

    default void onPlayerRemoved(Meta card) {
    }

    default void onLobbyShown() {
    }

    default void onLobbyHidden() {
    }

    /**
     * AuthActionListener and AuthenticateManager act only on opCode 2. In AuthenticateManager,
     * handler is the dialog, identified by its id and its Integer userData.
     */
    default void onAction(int opCode, Item2 sender, Item2 handler) {
    }

    default void onFocusGained(Item2 widget) {
    }

    default void onFocusLost(Item2 widget) {
    }

    default void onFocusableChanged(Item2 widget) {
    }

    default void onWidgetsChanged() {
    }

    /**
     * The default ignores the event whatever consumed says.
     */
    default void onPointerDown(Item2 widget, PointerEvent event, boolean consumed) {
    }

    default void onPointerDrag(Item2 widget, PointerEvent event) {
    }

    default void onPointerUp(Item2 widget, PointerEvent event) {
    }

    default void onPointerCancel(Item2 widget) {
    }

    default void paint(Item2 widget, Graphics g) {
    }

    /**
     * Range defaults are all 0, so a non-overriding implementer describes an empty range with step
     * 0.
     */
    default int getRangeValue() {
        return 0;
    }

    default void setValue(int value) {
    }

    default int getMinValue() {
        return 0;
    }

    default int getMaxValue() {
        return 0;
    }

    default int getStep() {
        return 0;
    }

    default void setStep(int step) {
    }

    /**
     * A non-overriding implementer reports itself disabled.
     */
    default boolean isEnabled() {
        return false;
    }

    /**
     * Size defaults are 0 by 0, and setSize at 845 stores nothing.
     */
    default int getWidth() {
        return 0;
    }

    default int getHeight() {
        return 0;
    }

    default void setParentListener(Listener listener) {
    }

    default void onSelectionChanged() {
    }

    default void onItemStateChanged(int index, boolean state) {
    }

    default void onUpdate() {
    }

    default void onServerCommand(ServerCommand command) {
    }

    default void onMessage(byte[] data) {
    }

    default void onEntityData(Entity entity, EntityData data) {
    }

    default void onEntityAdded(Entity entity) {
    }

    default void onEntityRemoved(Entity entity) {
    }

    default void onEntitiesLoaded() {
    }

    default void onEntitiesCleared() {
    }

    default void onProfileNick(String nick) {
    }

    default void onHostedRooms(Descriptor2 request, String[] names, String[] values) {
    }

    default void participantPresence(String nick, SegmentInfo avatar) {
    }

    default void roomInfoReceived(String key, String value, Integer type) {
    }

    default void onCommandResult(CommandResult result, Object data) {
    }

    default int getCount() {
        return 0;
    }

    /**
     * The default returns null rather than an empty Vector, so callers of a non-overriding
     * implementer receive null.
     */
    default Vector getCommands(int key, Object data) {
        return null;
    }

    default void reloadRows() {
    }

    /**
     * Connection events do nothing by default. AuthenticateManager's connectionClosed calls its
     * superclass first and then clears the authenticated state.
     */
    default void connectionOpened() {
    }

    default void connectionClosed() {
    }

    default void onConnectionLost() {
    }

    default void connectionFailed(int code) {
    }

    default void serviceAvailable(int serviceId) {
    }

    default void serviceUnavailable(int serviceId) {
    }

    default void availableServicesList(int[] serviceIds) {
    }

    default void onServiceStateChanged(int serviceId) {
    }

    /**
     * Defaults for operation binding events; operation is the Class key used to bind a handler, as
     * with AuthOperationHandler.class in AuthenticateManager.
     */
    default void onOperationRejected(Class operation, boolean bound) {
    }

    default void onOperationBound(Class operation) {
    }

    default void onServerMessage(String message) {
    }

    /**
     * Most values arrive boxed, so any Long, Boolean or object argument may be null, and an
     * override must check before unboxing.
     */
    default void tournamentEvent(int resultCode, Long sessionId, int gameType, String gameName, Long ownerId, Boolean isPrivate, Long startTime, RecordEntry info, Long duration, int playerCount, DocumentMessage state, String description) {
    }

    default void onSeatTaken(int resultCode, Long sessionId, DocumentMessage state, int playerCount, Integer position, Long time, int flags) {
    }

    default Image getImage() {
        return null;
    }

    default String getURL() {
        return null;
    }

    default void setImageListener(Listener listener) {
    }

    default void onAvatarReceived(Image image) {
    }

    default void onImageFailed() {
    }

    default void onInputConnection(InputConnection connection) {
    }

    default void handleSnapshot(byte[] snapshot) {
    }

    default void onDownloadStarted() {
    }

    default void setLoading(boolean loading) {
    }

    default void onEvent(String name, Object data) {
    }

    default void setVisible(boolean visible) {
    }

    default void onDownloadFinished() {
    }

    default InputStream getInputStream() {
        return null;
    }

    default OutputStream getOutputStream() {
        return null;
    }

    /**
     * A non-overriding implementer reports itself not alive.
     */
    default boolean isAlive() {
        return false;
    }

    default void onPacketReceived(Packet packet) {
    }

    default void onError(Exception e) {
    }

    /**
     * write and read declare ProtoException so that overrides may throw it; the defaults never do.
     */
    default void write(byte[] data) throws ProtoException {
    }

    default void read(byte[] data) throws ProtoException {
    }

    /**
     * The default treats every pair of objects as equal.
     */
    default int compare(Object first, Object second) {
        return 0;
    }

    /**
     * A non-overriding implementer reports itself unavailable.
     */
    default boolean isAvailable() {
        return false;
    }

    default String getTitle() {
        return null;
    }

    default String getDescription() {
        return null;
    }

    default void setSize(int width, int height) {
    }

    default int getPriority() {
        return 0;
    }

    default void onRange(int resultCode, Long userId, Long balance, Long bonus) {
    }

    default void onSnapshot(ObjectReference request, Account catalog) {
    }

    default void onReset() {
    }

    /**
     * Overloads onAction(int, Item2, Item2), chosen by argument types at compile time; this one
     * takes a request and an Item3.
     */
    default void onAction(ObjectReference request, Item3 purchase) {
    }

    default void onInfo(Item3 purchase) {
    }

    default void onProgress(ObjectReference request, Integer status, Long amount) {
    }

    default void onClose() {
    }

    /**
     * Overloads onEntry(KeyValueMessage) below; the two differ in arity, so both can be overridden
     * independently.
     */
    default void onEntry(int resultCode, String storeName, Long balance, String currency, KeyValue[] items, Boolean hasMore, Integer page) {
    }

    default void onDone() {
    }

    default void onAuthResponse(int type, String from, String to, String text, String time) {
    }

    default void onProfile(Profile session) {
    }

    default void onProfiles(Profile[] sessions) {
    }

    default void onNotices(Notice[] users) {
    }

    default void onStatuses(StatusMessage[] channels) {
    }

    default void onChatClosed() {
    }

    default void onChatJoined() {
    }

    default void onChatLeft() {
    }

    default void onLobbyRooms(LobbyRequest request, LobbyRoom[] rooms) {
    }

    default void onLobbyRoomsUpdated(LobbyRoom[] rooms) {
    }

    default void onLobbyClosed() {
    }

    default void onInsertsAndReplaces(Revision table, int[] seats, int[] states) {
    }

    /**
     * Overloads the no-argument onReset above. Several table events likewise share names with
     * simpler forms, such as onClose, onUpdate and onSync.
     */
    default void onReset(Revision table) {
    }

    default void onBatchLoad(Revision table, Record[] players) {
    }

    default void onUpdate(Revision table, Record player) {
    }

    /**
     * Many boxed arguments may be null, and timeout, pot and the bet limits are Long or Integer
     * objects rather than primitives.
     */
    default void onFullState(int resultCode, Long tableId, String tableName, Integer maxPlayers, Long ownerId, Record player, Snapshot state, Schema[] options, Meta card, Integer seat, String description, int gameType, byte[] data, Long minBet, Param result, Long maxBet, Long pot, Integer round, Integer timeout) {
    }

    default void onTimestamp(Revision table, Long handId) {
    }

    default void onSegments(Revision table, Meta[] cards, Long playerId) {
    }

    default void onRemoveOne(Revision table, Record player) {
    }

    default void onList(Revision table, Catalog[] pots) {
    }

    default void onRename(Revision table, Record player) {
    }

    default void onMove(Revision table, Record player, Snapshot state) {
    }

    default void onSetLimit(Revision table, Long playerId) {
    }

    default void onQuery(Revision table, Long playerId, Integer action, Boolean automatic) {
    }

    default void onQueryExtended(Revision table, Long playerId, Integer action, Boolean automatic, Boolean allIn) {
    }

    default void onCounter(Revision table, Long playerId) {
    }

    default void onDelete(Revision table, Long playerId) {
    }

    default void onCapacity(Revision table, int seconds) {
    }

    default void onClose(Revision table) {
    }

    default void onExpire(Revision table, Long playerId) {
    }

    default void onBatchReplace(Catalog[] pots, Revision table) {
    }

    default void onBatchMerge(Catalog[] pots, Revision table) {
    }

    default void onStatusQuery(Revision table, Long playerId, Long amount, Boolean incoming) {
    }

    default void onEvent(Revision table, Long handId, Param result) {
    }

    default void onCancel(Revision table, Long handId) {
    }

    default void onBulkUpdate(Revision table, Catalog[] pots) {
    }

    default void onDisconnect(Revision table) {
    }

    default void onPing() {
    }

    default void onSync(Revision table, Record[] winners, Long handId) {
    }

    default void onIndexList(Meta[] cards) {
    }

    default void onGameStarted() {
    }

    default void onGameStopped() {
    }

    default void onImageData(byte[] data, int length) {
    }

    default void onResult(ErrorInfo channel) {
    }

    default void onResponse(ErrorInfo channel, byte[] data) {
    }

    default void onDownloadedData(byte[] data, int length) {
    }

    default void onAuthorizationResponse(String message, Descriptor2 request) {
    }

    default void onProfileRequestFinished(Descriptor2 request) {
    }

    default void handleMessage(String nick, String name, String email, String city, int gender, Descriptor2 request, VersionInfo details, TypeInfo[] awards, String status) {
    }

    default void handlePresence(String nick, String name, String city, int age, int gender, Descriptor2 request, String status, SegmentInfo avatar) {
    }

    default void onFriends(int total, MethodInfo[] friends, Descriptor2 request) {
    }

    default void handleBookmarkResult(int total, Account2[] entries, Descriptor2 request) {
    }

    default void onRoomInfo(String nick, String name, Integer value, Descriptor2 request) {
    }

    default void onRoomError(String nick, String value, Descriptor2 request) {
    }

    default void onInvitation(String nick, String name, String email, String birthday, String city, Boolean visible, int gender, Descriptor2 request) {
    }

    default void onClientInfoRequest(int code, String nick, String message, Descriptor2 request) {
    }

    default void onSearchResults(SearchResult[] results, Descriptor2 request) {
    }

    default void onBatch(Item4 tournament, Sample[] formats) {
    }

    default void onRecord(Sample format) {
    }

    default void onItemList(Item4 tournament, RecordInfo[] tables) {
    }

    default void onOptionData(Boolean running, Long tournamentId, Long startTime, Integer players) {
    }

    default void onItemInfo(Item4 tournament) {
    }

    default void onItemPair(Item4 tournament, NumericValues player) {
    }

    default void onItemPairRemove(Item4 tournament, NumericValues player) {
    }

    default void onItemRemove(Item4 tournament) {
    }

    default void onSync() {
    }

    default void onText(String message) {
    }

    default void onNumber(int tournamentId) {
    }

    default void onIntList(int[] tournamentIds) {
    }

    default void onPlayerList(Entry query, PlayerEntry[] rows) {
    }

    default void onRoomList(Entry query, RoomEntry[] columns, String title) {
    }

    default void onRoomLeave(Entry query) {
    }

    default void onRoomStatus() {
    }

    default void onRoomUpdate(long time, int type, String name, Integer count, Pair[] entries, String title, Integer total) {
    }

    default void onRoomBatch(KeyValue2[] statistics) {
    }

    default void playerStatisticsResponse(ResultHeader request, Long playerId, StatisticsInfo statistics) {
    }

    default void ratingResponse(ResultHeader request, Long playerId, RatingInfo rating) {
    }

    default void gameReliabilityResponse(ResultHeader request, Long playerId, Integer finished, Integer total) {
    }

    default void playerTopResponse(ResultHeader request, PlayerTopEntry[] entries) {
    }

    default void playerTopNotificationSubscribe() {
    }

    default void playerTopNotificationUnsubscribe() {
    }

    default void playerTopNotification(int position) {
    }

    default void checkPlayerStatisticsResponse(ResultHeader request, long[] playerIds) {
    }

    /**
     * AuthenticateManager overrides these three. Its onLoginResult treats 1 and 12 as success and
     * 15 as already authenticated. onLoginFailed treats 1 as success, and onRegisterResult accepts
     * only 1.
     */
    default void onRegisterResult(int resultCode, String email, String session, Long timestamp) {
    }

    default void onLoginFailed(int code, String message) {
    }

    default void onLoginResult(int resultCode, String nick, byte[] sessionData, Long timestamp, String email, String password) {
    }

    default void onTournamentInfo(KeyValueMessage buddy, TournamentInfo info) {
    }

    default void onEntry(KeyValueMessage buddy) {
    }

    default void onRemove(KeyValueMessage buddy) {
    }

    default void onUpdate(KeyValueMessage buddy) {
    }

    default void onEntryWithText(KeyValueMessage buddy, String message) {
    }

    default void onRefresh() {
    }

    default void onClear() {
    }

    default void onTournaments(TournamentInfo[] infos) {
    }

    /**
     * Second onRoomUpdate overload; it differs from the one above in arity and parameter types,
     * not only in name.
     */
    default void onRoomUpdate(Long inviteId, Long fromId, int type, int status, Long time, String fromNick, String message, int gameType, String gameName) {
    }

    default void onStart(KeyValueMessage buddy) {
    }

    default void onFinish(KeyValueMessage buddy) {
    }

    default void onSessionInfo(SessionInfo gift) {
    }

    default void onSessionEnd(SessionInfo gift) {
    }

    default void onSessionInfoWithText(SessionInfo gift, String message) {
    }

    default void onTextPacket(byte[] data, String name) {
    }

    default void onJoined(PlayerInfo request, Dimensions achievement) {
    }

    default void onResized(Dimensions achievement) {
    }

    default void onListEnd() {
    }

    default void onPlayerTitles(PlayerInfo request, Title[] progress) {
    }

    default void onScores(Scores[] groups, Scores current) {
    }

    default void reinitStore() {
    }

    /**
     * Overloads onError(Exception); which method runs depends on the static argument type.
     */
    default void onError(StreamTransport transport) {
    }

    default void handleEvent(int event) {
    }

    default void connectionOpened2() {
    }

    default String getDeviceId() {
        return null;
    }

    default String getStartupUrl() {
        return null;
    }

    default int getPlaceNumber() {
        return 0;
    }

    default void onItemSelected(Item2 item, ItemListScreen sender) {
    }

    default void loadContacts(ContactVector contacts) {
    }

    default void waitForAvatar() {
    }

    default void onCharacter(int key, boolean repeated) {
    }

    default void onConnectionComplete() {
    }

    default void onCountdownEnd() {
    }

    default void onInviterNick(String nick) {
    }

    default void onModelChanged() {
    }

    default void onModelEmpty() {
    }

    default void onPropertyChanged(String property, Object value) {
    }

    default void onReady() {
    }

    default void onSelect() {
    }

    default void onShow(boolean shown) {
    }

    default void onSmsSent(boolean success) {
    }

    default void onFailure() {
    }

    /**
     * Declares ProtoException for overrides; the default ignores data.
     */
    default void dispatch(byte[] data) throws ProtoException {
    }

    /**
     * The key callbacks return false by default.
     */
    default boolean onKeyDown(Item2 item, int key) {
        return false;
    }

    default boolean onKeyUp(Item2 item, int key) {
        return false;
    }

    default boolean onKeyRepeat(Item2 item, int key) {
        return false;
    }

    /**
     * The default ignores both the command and its data.
     */
    default void runCommand(Command2 command, Object data) {
    }
}
