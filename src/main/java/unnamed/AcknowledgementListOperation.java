package unnamed;

public interface AcknowledgementListOperation extends Listener {
}
