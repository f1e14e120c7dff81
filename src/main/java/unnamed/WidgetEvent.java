package unnamed;

// An event on a widget, passed to Listener.onWidgetEvent.
public class WidgetEvent {
}
