package unnamed;

public interface br extends Listener {

	public void notifyResult(boolean success);

}
