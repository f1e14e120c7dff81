package unnamed;

public interface on
extends Listener {
    public void onImageBytes(byte[] imageData);
}
