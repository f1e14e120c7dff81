package unnamed;

public interface oo
extends Listener {
    public void onResponse(ErrorInfo errorInfo, byte[] data);
}
