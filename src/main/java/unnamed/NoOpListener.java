package unnamed;

final class NoOpListener implements Listener, ClassListener {
    public NoOpListener() {}

    @Override
    public void onRejected(final Class arg0, final boolean arg1) {}
    @Override
    public void onComplete(final Class arg0) {}
}
