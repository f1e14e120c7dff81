package unnamed;

// Receives the results of a ResultService request.
public interface FriendsTopListener extends Listener {
    void onResults(Tag result, Lease[] entries);
}
