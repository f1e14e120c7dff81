package unnamed;

// Receives the country list (BannerService.registerListHandler).
public interface ListHandler extends Listener {
    void onItems(Profile[] items);
}
