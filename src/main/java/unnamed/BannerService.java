package unnamed;

// The country service (id 10, decoded by ResponseRouter): the user's detected country (1 -> 2) and the country list (3 -> 4).
public final class BannerService extends NetworkService implements Listener {
    private static BannerService instance;
    public static final CountryLogoHandler defaultCountryHandler = new CountryLogoHandler();

    private BannerService() {
        super(10, false);
    }

    public static BannerService getInstance() {
        if (instance == null) {
            instance = new BannerService();
        }
        return instance;
    }

    protected final boolean isServiceReady() {
        return true;
    }

    protected final Listener createMessageHandler() {
        return new ResponseRouter(NetworkManager.getMessageRouter(), this);
    }

    public static void registerCountryHandler(CountryHandler handler) {
        if (getInstance().bindHandlerToOperation(CountryHandler.class, handler, false)) {
            ((ResponseRouter) getInstance().messagesHandler).send(1, ProtoWriter.create().toByteArray());
        }
    }

    public final void onProfile(Profile country) {
        CountryHandler handler = (CountryHandler) removeOperationHandler(CountryHandler.class);
        if (handler != null) {
            handler.onCountry(country);
        }
    }

    public static void registerListHandler(ListHandler handler) {
        if (getInstance().bindHandlerToOperation(ListHandler.class, handler, true)) {
            ((ResponseRouter) getInstance().messagesHandler).send(3, ProtoWriter.create().toByteArray());
        }
    }

    public final void onProfiles(Profile[] countries) {
        ListHandler handler = (ListHandler) removeOperationHandler(ListHandler.class);
        if (handler != null) {
            handler.onItems(countries);
        }
    }
}
