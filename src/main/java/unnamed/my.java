package unnamed;

// Receives the results of a ResultService request.
public interface my extends Listener {
    void onResults(Tag result, Lease[] entries);
}
