package unnamed;

// The AdColony video-ad listener type; the ad network itself is an outside service of the Android build.
final class AdColonyVideoListener {
}
