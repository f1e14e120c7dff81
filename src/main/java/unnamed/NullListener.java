package unnamed;

public final class NullListener implements Listener {

    public NullListener() {
    }

    public final void onChanged(Class screenClass, boolean shift) {
    }

    public final void onShown(Class screenClass) {
    }
}
