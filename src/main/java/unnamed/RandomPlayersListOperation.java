package unnamed;

// Operation class under which RandomPlayersScreen registers with the game service.
public interface RandomPlayersListOperation extends ItemsListener {
}
