package unnamed;

public interface ql extends Listener {
}
