package unnamed;

// A lobby room, listed through Listener.onLobbyRooms/onLobbyRoomsUpdated.
public class LobbyRoom {
}
