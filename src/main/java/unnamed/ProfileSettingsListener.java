package unnamed;

// Operation class of a profile settings request (UserProfileService).
public interface ProfileSettingsListener extends Listener {
}
