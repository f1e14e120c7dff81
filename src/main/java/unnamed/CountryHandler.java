package unnamed;

// Receives the user's country (BannerService.registerCountryHandler).
public interface CountryHandler extends Listener {
    void onCountry(Profile country);
}
