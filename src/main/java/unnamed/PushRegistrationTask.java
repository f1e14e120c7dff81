package unnamed;

// Stand-in for the Android push (GCM) registration, an outside service this build does not call.
final class PushRegistrationTask {
}
