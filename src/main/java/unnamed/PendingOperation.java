package unnamed;

// Stand-in for an in-app store purchase of the Android build; payments stay unpaid here.
final class PendingOperation {
}
