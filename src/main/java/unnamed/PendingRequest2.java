package unnamed;

final class PendingRequest2 {
    qk request;
    long requestTime;
}
