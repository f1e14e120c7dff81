/*
 * A network service that is always ready and hands incoming messages to a PacketHandler. App
 * action and query responses only unbind the handler waiting under that operation type, without
 * calling it.
 */
package unnamed;

public final class AppService extends NetworkService implements Listener {

	public static AppService instance;

	public AppService() {
		super(11, true);
	}

	protected final boolean isServiceReady() {
		return true;
	}

	protected final Listener createMessageHandler() {
		return new PacketHandler(this);
	}

	public final void onAppActionResponse() {
		removeOperationHandler(AppActionOperation.class);
	}

	public final void onAppQueryResponse() {
		removeOperationHandler(AppQueryOperation.class);
	}
}
