package unnamed;

public interface UserSearchOperation extends Listener {

	abstract void onUserSearch(ResponseStatus p1);
}
