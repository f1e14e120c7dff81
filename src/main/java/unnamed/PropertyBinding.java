package unnamed;

public final class PropertyBinding extends Label implements Listener {
    private String prefix;
    private String eventKey;

    public PropertyBinding(String baseText, String propertyName, String eventKeyStr) {
        super(baseText + propertyName);
        this.prefix = baseText;
        this.eventKey = eventKeyStr;
        initLabel();
        AppInfo.addListener(this);
    }

    public final void onPropertyChanged(String propertyKey, Object value) {
        if (propertyKey == this.eventKey) {
            synchronized (Lock.getMonitor()) {
                setText(this.prefix + value);
            }
        }
    }

    protected final void onHide() {
        AppInfo.removeListener(this);
        super.onHide();
    }

    protected final void onDetach() {
        AppInfo.removeListener(this);
    }
}
