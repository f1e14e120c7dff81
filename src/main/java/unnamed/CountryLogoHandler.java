package unnamed;

// Takes the country the server detected for the user, unless the user has one already.
public final class CountryLogoHandler implements CountryHandler {
    public final void onCountry(Profile country) {
        if (country != null && AppInfo.getCountry() == null) {
            AppInfo.setCountry(country);
        }
    }
}
