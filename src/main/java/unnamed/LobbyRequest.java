package unnamed;

// The request that a lobby room list answers (Listener.onLobbyRooms).
public class LobbyRequest {
}
