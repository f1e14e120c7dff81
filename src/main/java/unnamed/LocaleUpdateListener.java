package unnamed;

// Operation class of the locale update sent after login (UserProfileService).
public interface LocaleUpdateListener extends Listener {
}
