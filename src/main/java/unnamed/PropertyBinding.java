/*
 * Label that shows a fixed prefix followed by the latest value published through AppInfo for one
 * key. It registers itself on construction and unregisters when it is removed from its parent.
 */
package unnamed;

public final class PropertyBinding extends Label implements Listener {
    private String prefix;
    private String eventKey;

    public PropertyBinding(String baseText, String propertyName, String eventKeyStr) {
        super(baseText + propertyName);
        this.prefix = baseText;
        this.eventKey = eventKeyStr;
        AppInfo.addListener(this);
    }

    public final void onPropertyChanged(String propertyKey, Object value) {
        // Keys are compared by reference, so the sender must pass the same String instance as
        // eventKeyStr.
        if (propertyKey == this.eventKey) {
            synchronized (Lock.getMonitor()) {
                setText(this.prefix + value);
            }
        }
    }

    public final void setParent(Item2 parent) {
        super.setParent(parent);
        // Unregistering on detach stops a removed label from receiving further updates.
        if (parent == null) {
            onDetach();
        }
    }

    protected final void onDetach() {
        AppInfo.removeListener(this);
    }
}
