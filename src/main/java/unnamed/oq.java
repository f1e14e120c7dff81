package unnamed;

public interface oq
extends Listener {
    public void onResult(ErrorInfo errorInfo);
}
