package unnamed;

public final class PropertyBinding extends Label implements Listener {
    private String prefix;
    private String eventKey;

    public PropertyBinding(String baseText, String propertyName, String eventKeyStr) {
        super(baseText + propertyName);
        this.prefix = baseText;
        this.eventKey = eventKeyStr;
        initLabel();
        UserSession.addListener(this);
    }

    public final void onPropertyChanged(String propertyKey, Object value) {
        if (propertyKey == this.eventKey) {
            synchronized (Lock.getMonitor()) {
                setText(this.prefix + value);
            }
        }
    }

    protected final void onHide() {
        UserSession.removeListener(this);
        super.onHide();
    }

    protected final void onDetach() {
        UserSession.removeListener(this);
    }
}
