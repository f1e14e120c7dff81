package unnamed;

public interface op
extends Listener {
    public void onData(byte[] data);
}
