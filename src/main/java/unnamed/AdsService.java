package unnamed;

// Stand-in for the advertising service, an outside service this build does not call.
public final class AdsService {
    private static AdsService instance;

    public static AdsService getInstance() {
        if (instance == null) {
            instance = new AdsService();
        }
        return instance;
    }

    public final void initialize() {
    }

    public static void stop() {
    }
}
