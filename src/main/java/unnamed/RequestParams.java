package unnamed;

/** Extra bytes that a game request carries after its kind. */
public final class RequestParams {
    public byte[] data;
}
