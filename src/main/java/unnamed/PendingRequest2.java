/*
 * A status request queued by ServerOperations.requestStatus while another is in flight.
 */
package unnamed;

final class PendingRequest2 {
    StatusListener request;
    long requestTime;
}
