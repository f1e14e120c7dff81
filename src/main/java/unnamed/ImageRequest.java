/*
 * Parameters of one image request: listener, image id and optional size.
 */
package unnamed;

final class ImageRequest {
    ImageResponseListener handler;
    Long imageId;
    Integer width;
    Integer height;

    private ImageRequest(byte b) {
    }

    ImageRequest() {
        this((byte)0);
    }
}
