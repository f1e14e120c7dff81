package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public interface Listener {
    void userAuthenticated();

    void userNotAuthenticated(int errorCode);

    void onMessage(String message);

    void onWidgetEvent(Item2 widget, WidgetEvent event);

    void refresh();

    void close();

    boolean getBoolean(String key, boolean defaultValue);

    byte getByte(String key, byte defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    byte[] getBytes(String key, byte[] defaultValue);

    void putBoolean(String key, boolean value);

    void putByte(String key, byte value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putBytes(String key, byte[] value);

    void remove(String key);

    void save();

    void setItems(Vector items);

    void addCard(Card card);

    void removeCard(Card card);

    void onLobbyShown();

    void onLobbyHidden();

    void onOperationFinished(int opCode, Item2 sender, Item2 handler);

    void onWidgetShown(Item2 widget);

    void onWidgetHidden(Item2 widget);

    void onWidgetRemoved(Item2 widget);

    void onWidgetsChanged();

    void onWidgetActionSelected(Item2 widget, WidgetAction action, boolean selected);

    void onWidgetAction(Item2 widget, WidgetAction action);

    void onWidgetActionFocused(Item2 widget, WidgetAction action);

    void onWidgetFocused(Item2 widget);

    void paint(Item2 widget, Graphics g);

    int getValue();

    void setValue(int value);

    int getMinValue();

    int getMaxValue();

    int getStep();

    void setStep(int step);

    boolean isEnabled();

    int getWidth();

    int getHeight();

    void setParentListener(Listener listener);

    void onSelectionChanged();

    void onItemStateChanged(int index, boolean state);

    void onUpdate();

    void onServerCommand(ServerCommand command);

    void onDataReceived(byte[] data);

    void onEntityData(Entity entity, EntityData data);

    void onEntityAdded(Entity entity);

    void onEntityRemoved(Entity entity);

    void onEntitiesLoaded();

    void onEntitiesCleared();

    void onProfileNick(String nick);

    void onProfileFields(ProfileRequest request, String[] names, String[] values);

    void onAvatarLoaded(String nick, Avatar avatar);

    void onProfileValue(String key, String value, Integer type);

    void onCommandResult(CommandResult result, Object data);

    int getCount();

    Vector getRows(int start, Object filter);

    void reload();

    void connectionOpened();

    void connectionClosed();

    void onConnectionLost();

    void onConnectionError(int code);

    void serviceAvailable(int serviceId);

    void serviceUnavailable(int serviceId);

    void availableServicesList(int[] serviceIds);

    void onServiceStateChanged(int serviceId);

    void onOperationHandlerBound(Class operation, boolean bound);

    void onOperationHandlerRemoved(Class operation);

    void onServerMessage(String message);

    void onGameSessionInfo(int resultCode, Long sessionId, int gameType, String gameName, Long ownerId,
            Boolean isPrivate, Long startTime, SessionInfo info, Long duration, int playerCount,
            SessionState state, String description);

    void onGameSessionUpdate(int resultCode, Long sessionId, SessionState state, int playerCount,
            Integer position, Long time, int flags);

    Image getImage();

    String getURL();

    void setImageListener(Listener listener);

    void onImageLoaded(Image image);

    void onImageFailed();

    void onConnectionOpened(InputConnection connection);

    void onDownloadStarted();

    void setLoading(boolean loading);

    void onEvent(String name, Object data);

    void setVisible(boolean visible);

    void onDownloadFinished();

    InputStream getInputStream();

    OutputStream getOutputStream();

    boolean isAlive();

    void onPacketReceived(Packet packet);

    void onException(Exception e);

    void write(byte[] data) throws PacketFormatException;

    void read(byte[] data) throws PacketFormatException;

    int compare(Object first, Object second);

    boolean isAvailable();

    String getTitle();

    String getDescription();

    void setSize(int width, int height);

    int getPriority();

    void onBillingStarted();

    void onBalance(int resultCode, Long userId, Long balance, Long bonus);

    void onStoreCatalog(StoreRequest request, StoreCatalog catalog);

    void onStoreCatalogFailed();

    void onPurchase(StoreRequest request, Purchase purchase);

    void onPurchaseConfirmed(Purchase purchase);

    void onPurchaseStatus(StoreRequest request, Integer status, Long amount);

    void onPurchaseFailed();

    void onStoreItems(int resultCode, String storeName, Long balance, String currency, StoreItem[] items,
            Boolean hasMore, Integer page);

    void onChatStarted();

    void onChatMessage(int type, String from, String to, String text, String time);

    void onChatSession(ChatSession session);

    void onChatSessions(ChatSession[] sessions);

    void onChatUsers(ChatUser[] users);

    void onChatChannels(ChatChannel[] channels);

    void onChatClosed();

    void onChatJoined();

    void onChatLeft();

    void onLobbyRooms(LobbyRequest request, LobbyRoom[] rooms);

    void onLobbyRoomsUpdated(LobbyRoom[] rooms);

    void onLobbyClosed();

    void onTableSeats(GameTable table, int[] seats, int[] states);

    void onTableJoined(GameTable table);

    void onTablePlayers(GameTable table, TablePlayer[] players);

    void onPlayerJoined(GameTable table, TablePlayer player);

    void onTableInfo(int resultCode, Long tableId, String tableName, Integer maxPlayers, Long ownerId,
            TablePlayer player, PlayerState state, TableOption[] options, Card card, Integer seat,
            String description, int gameType, byte[] data, Long minBet, GameResult result, Long maxBet,
            Long pot, Integer round, Integer timeout);

    void onHandStarted(GameTable table, Long handId);

    void onCardsDealt(GameTable table, Card[] cards, Long playerId);

    void onPlayerLeft(GameTable table, TablePlayer player);

    void onPotsUpdated(GameTable table, Pot[] pots);

    void onPlayerUpdated(GameTable table, TablePlayer player);

    void onPlayerState(GameTable table, TablePlayer player, PlayerState state);

    void onPlayerTurn(GameTable table, Long playerId);

    void onPlayerAction(GameTable table, Long playerId, Integer action, Boolean automatic);

    void onPlayerMove(GameTable table, Long playerId, Integer action, Boolean automatic, Boolean allIn);

    void onPlayerFolded(GameTable table, Long playerId);

    void onPlayerSitOut(GameTable table, Long playerId);

    void onTimer(GameTable table, int seconds);

    void onTableLeft(GameTable table);

    void onPlayerReturned(GameTable table, Long playerId);

    void onPotsWon(Pot[] pots, GameTable table);

    void onPotsReturned(Pot[] pots, GameTable table);

    void onChipsTransfer(GameTable table, Long playerId, Long amount, Boolean incoming);

    void onGameResult(GameTable table, Long handId, GameResult result);

    void onHandFinished(GameTable table, Long handId);

    void onSidePots(GameTable table, Pot[] pots);

    void onTableClosed(GameTable table);

    void onTablesCleared();

    void onWinners(GameTable table, TablePlayer[] winners, Long handId);

    void onCommunityCards(Card[] cards);

    void onGameStarted();

    void onGameStopped();

    void onStreamData(byte[] data, int length);

    void onChannelOpened(DataChannel channel);

    void onChannelData(DataChannel channel, byte[] data);

    void onChannelRawData(byte[] data, int length);

    void onProfileError(String message, ProfileRequest request);

    void onProfileRequestFinished(ProfileRequest request);

    void onProfile(String nick, String name, String email, String city, int gender, ProfileRequest request,
            ProfileDetails details, ProfileAward[] awards, String status);

    void onProfileSummary(String nick, String name, String city, int age, int gender, ProfileRequest request,
            String status, Avatar avatar);

    void onFriends(int total, FriendEntry[] friends, ProfileRequest request);

    void onGameHistory(int total, GameHistoryEntry[] entries, ProfileRequest request);

    void onProfileCounter(String nick, String name, Integer value, ProfileRequest request);

    void onProfileUpdated(String nick, String value, ProfileRequest request);

    void onProfileEdit(String nick, String name, String email, String birthday, String city, Boolean visible,
            int gender, ProfileRequest request);

    void onProfileStatus(int code, String nick, String message, ProfileRequest request);

    void onSearchResults(SearchResult[] results, ProfileRequest request);

    void onTournamentFormats(Tournament tournament, TournamentFormat[] formats);

    void onTournamentFormat(TournamentFormat format);

    void onTournamentTables(Tournament tournament, TournamentTable[] tables);

    void onTournamentStatus(Boolean running, Long tournamentId, Long startTime, Integer players);

    void onTournamentRegistered(Tournament tournament);

    void onTournamentPlayerJoined(Tournament tournament, TournamentPlayer player);

    void onTournamentPlayerLeft(Tournament tournament, TournamentPlayer player);

    void onTournamentUnregistered(Tournament tournament);

    void onTournamentsCleared();

    void onTournamentMessage(String message);

    void onTournamentStarted(int tournamentId);

    void onTournamentIds(int[] tournamentIds);

    void onQueryResults(PokerQuery query, QueryRow[] rows);

    void onQueryColumns(PokerQuery query, QueryColumn[] columns, String title);

    void onQueryFinished(PokerQuery query);

    void onQueryCancelled();

    void onServerStatistics(long time, int type, String name, Integer count, StatisticsEntry[] entries,
            String title, Integer total);

    void onServerStatisticsList(ServerStatistics[] statistics);

    void playerStatisticsResponse(StatisticsRequest request, Long playerId, PlayerStatistics statistics);

    void ratingResponse(StatisticsRequest request, Long playerId, Rating rating);

    void gameReliabilityResponse(StatisticsRequest request, Long playerId, Integer finished, Integer total);

    void playerTopResponse(StatisticsRequest request, PlayerTopEntry[] entries);

    void playerTopNotificationSubscribe();

    void playerTopNotificationUnsubscribe();

    void playerTopNotification(int position);

    void checkPlayerStatisticsResponse(StatisticsRequest request, long[] playerIds);

    void onRegisterResult(int resultCode, String email, String session, Long timestamp);

    void onLoginFailed(int code, String message);

    void onLoginResult(int resultCode, String nick, byte[] sessionData, Long timestamp, String email,
            String password);

    void onBuddyInfo(Buddy buddy, BuddyInfo info);

    void onBuddyAdded(Buddy buddy);

    void onBuddyRemoved(Buddy buddy);

    void onBuddyOnline(Buddy buddy);

    void onBuddyMessage(Buddy buddy, String message);

    void onBuddyListLoaded();

    void onBuddyListCleared();

    void onBuddyInfos(BuddyInfo[] infos);

    void onBuddyInvitation(Long inviteId, Long fromId, int type, int status, Long time, String fromNick,
            String message, int gameType, String gameName);

    void onBuddyOffline(Buddy buddy);

    void onBuddyUpdated(Buddy buddy);

    void onGiftReceived(Gift gift);

    void onGiftAccepted(Gift gift);

    void onGiftMessage(Gift gift, String message);

    void onGiftImage(byte[] data, String name);

    void onAchievement(AchievementRequest request, Achievement achievement);

    void onAchievementUnlocked(Achievement achievement);

    void onAchievementsCleared();

    void onAchievementProgress(AchievementRequest request, AchievementProgress[] progress);

    void onAchievementGroups(AchievementGroup[] groups, AchievementGroup current);
}
