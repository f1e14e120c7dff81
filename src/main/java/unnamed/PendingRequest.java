/*
 * Image request that AvatarService queues while another is in flight; onResponse replays these in
 * order.
 */
package unnamed;

final class PendingRequest {
    ImageResponseListener handler;
    Long imageId;
    Integer width;
    Integer height;
    boolean fromServer;

    private PendingRequest(byte b) {
    }

    PendingRequest() {
        this((byte)0);
    }
}
