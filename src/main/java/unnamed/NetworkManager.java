/*
 * Static manager for a single server connection. connect builds a ServerConnection to the address
 * taken from SettingsStore, with the singleton as its listener. Once the connection opens, a
 * control EventHandler is registered under service id 1, and then the connection listeners and the
 * one-shot connect requester are told. Control messages go out through that handler as types 1, 2
 * and 7. The service replies fan out to the service listeners and update the cached list of
 * available ids. Dropping and close handling lock Lock.getMutex(), and isDropConnection stops a
 * second teardown from starting while one runs.
 */
package unnamed;

import java.util.Vector;

public final class NetworkManager
  implements Listener
{
  /**
   * Set only while dropConnection tears down the current connection; both dropConnection and
   * connectionClosed skip their teardown while it is true.
   */
  private static boolean isDropConnection;
  /**
   * Current connection, null when there is none; isConnected also requires its address to match
   * the configured server.
   */
  private static ServerConnection connection;
  /**
   * Created in connectionOpened2 and nulled on drop; requestService and requestAvailableServices
   * need it set, so call them only after a connection has opened.
   */
  private static EventHandler networkServiceMessageHandler;
  /**
   * The sole instance, passed to each ServerConnection and control EventHandler created here.
   */
  private static NetworkManager instance;
  /**
   * Listeners told about connection opening and closing, each held once.
   */
  private static Vector connectionListeners;
  /**
   * Listeners given every service availability callback, each held once.
   */
  private static Vector serviceListeners;
  /**
   * Caller of the pending connect; while it is non-null, further connect calls are ignored, and it
   * is cleared after it is told of success or failure.
   */
  private static Listener connectRequester;
  /**
   * Optional receiver of onNumber events; while it is null, those events are dropped.
   */
  private static Listener forwardListener;
  /**
   * Integer ids of the services reported available; setServiceAvailable keeps each id at most
   * once.
   */
  private static Vector availableServices;
  
  private static boolean isServiceAvailable(int serviceId)
  {
    // Integer equality compares values, so a freshly boxed id matches the stored one.
    return availableServices.contains(new Integer(serviceId));
  }
  
  static
  {
    isDropConnection = false;
    instance = new NetworkManager();
    connectionListeners = new Vector();
    serviceListeners = new Vector();
    connectRequester = null;
    forwardListener = null;
    availableServices = new Vector();
  }
  
  public static void connect(Listener listener)
  {
    // The call is ignored while a connect is pending or while already connected to the configured
    // server. A connection that has gone stale, for example one to a previously configured
    // address, is dropped before the new one is created.
    if ((connectRequester == null) && (!isConnected()))
    {
      connectRequester = listener;
      dropConnection();
      connection = new ServerConnection(getServerAddress(), instance);
    }
  }
  
  private static String getServerAddress()
  {
    return new StringBuffer().append("socket://").append(SettingsStore.getServer()).append(":").append(SettingsStore.getPort()).toString();
  }
  
  public static void disconnect(boolean notifyServer)
  {
    if ((isConnected()) && (notifyServer))
    {
      // An empty type-1 message is sent first; the 100 ms sleep gives it time to leave before
      // dropConnection closes the transport, and an interrupt only shortens the wait.
      networkServiceMessageHandler.send(1, ProtoWriter.create().toByteArray());
      try
      {
        Thread.sleep(100L);
      }
      catch (InterruptedException interruptedException) {}
    }
    dropConnection();
  }
  
  private static void dropConnection()
  {
    // Locks the same Lock.getMutex() that connectionClosed takes, so a drop and a close
    // notification are serialized on that object.
    synchronized (Lock.getMutex())
    {
      if (connection != null)
      {
        GameShell.getLogger().debug(new StringBuffer().append("[NetworkManager] dropConnection(").append(isDropConnection).append(")").toString());
        if (!isDropConnection)
        {
          // Raised for the whole teardown so that a connectionClosed arriving meanwhile skips its
          // own drop; it is reset at the end.
          isDropConnection = true;
          if (networkServiceMessageHandler != null)
          {
            GameShell.getLogger().debug("[NetworkManager] removeMessageHandler(networkServiceMessageHandler)");
            // Must run before connection is nulled, because removeMessageHandler2 acts only while
            // isConnected() is true.
            removeMessageHandler2(networkServiceMessageHandler);
            networkServiceMessageHandler = null;
          }
          StreamTransport transport = connection.transport;
          // Cleared before the transport is closed, so isConnected reports false during and after
          // the close.
          connection = null;
          if ((transport != null) && (transport.isRunning()))
          {
            GameShell.getLogger().debug("[NetworkManager] closing transport");
            transport.close();
          }
          isDropConnection = false;
          GameShell.getLogger().debug("[NetworkManager] connection is dropped now");
        }
      }
      else
      {
        GameShell.getLogger().debug("[NetworkManager] skipping dropConnection, cuz connection=null");
      }
    }
  }
  
  public static boolean isConnected()
  {
    // All three conditions must hold; for example, after the server setting changes, an open
    // connection to the old address counts as disconnected.
    return (connection != null) && (connection.connected) && (connection.address.equalsIgnoreCase(getServerAddress()));
  }
  
  public static void addConnectionListener(Listener listener)
  {
    GameShell.getLogger().debug(new StringBuffer().append("[NetworkConnection] ADD CONNECTION LISTENER: ").append(listener).toString());
    // Vector.contains uses equals, so adding the same listener again does nothing.
    if (!connectionListeners.contains(listener)) {
      connectionListeners.addElement(listener);
    }
  }
  
  public static void addServiceListener(Listener listener)
  {
    GameShell.getLogger().debug(new StringBuffer().append("[NetworkConnection] ADD NETWORK SERVICE LISTENER: ").append(listener).toString());
    if (!serviceListeners.contains(listener)) {
      serviceListeners.addElement(listener);
    }
  }
  
  public static void addMessageHandler(int serviceId, Listener handler)
  {
    // The call is silently ignored when not connected or when handler is null.
    if (isConnected())
    {
      Transport session = connection.session;
      if (handler != null)
      {
        Integer key = new Integer(serviceId);
        // a service id has at most one handler; replace the previous one
        Listener previousHandler = (Listener)session.handlersById.get(key);
        if (previousHandler != null) {
          session.removeHandler(previousHandler);
        }
        // Both maps are updated together, so each id maps to one handler and that handler maps
        // back to the id.
        session.idsByHandler.put(handler, key);
        session.handlersById.put(key, handler);
      }
    }
  }
  
  public static void removeMessageHandler2(Listener handler)
  {
    if ((isConnected()) && (handler != null)) {
      connection.session.removeHandler(handler);
    }
  }
  
  public static Transport getMessageRouter()
  {
    // Requires a current connection, since connection is dereferenced directly.
    return connection.session;
  }
  
  public static void requestService(int serviceId)
  {
    ProtoWriter writer = ProtoWriter.create();
    // Field 1 carries the requested service id, sent as control message type 2.
    writer.writeInt(1, serviceId);
    networkServiceMessageHandler.send(2, writer.toByteArray());
  }
  
  public final void onNumber(int event)
  {
    if (forwardListener != null) {
      forwardListener.handleEvent(event);
    }
  }
  
  public final void serviceUnavailable(int serviceId)
  {
    GameShell.getLogger().debug(new StringBuffer().append("serviceUnavailable {arg=").append(serviceId).append("}").toString());
    for (int i = 0; i < serviceListeners.size(); i++) {
      ((Listener)serviceListeners.elementAt(i)).serviceUnavailable(serviceId);
    }
    setServiceAvailable(serviceId, false);
  }
  
  public final void serviceAvailable(int serviceId)
  {
    GameShell.getLogger().debug(new StringBuffer().append("serviceAvailable {arg=").append(serviceId).append("}").toString());
    for (int i = 0; i < serviceListeners.size(); i++) {
      ((Listener)serviceListeners.elementAt(i)).serviceAvailable(serviceId);
    }
    setServiceAvailable(serviceId, true);
  }
  
  public static void requestAvailableServices()
  {
    GameShell.getLogger().debug(">>>NetworkManager.requestAvailableServices()");
    networkServiceMessageHandler.send(7, ProtoWriter.create().toByteArray());
  }
  
  private static void setServiceAvailable(int serviceId, boolean available)
  {
    if (available)
    {
      if (!isServiceAvailable(serviceId)) {
        availableServices.addElement(new Integer(serviceId));
      }
    }
    else if (isServiceAvailable(serviceId)) {
      availableServices.removeElement(new Integer(serviceId));
    }
  }
  
  /**
   * The cache is fully replaced, so ids missing from the array become unavailable and duplicates
   * collapse; for example, [3, 5, 5] leaves {3, 5}.
   */
  public final void onIntList(int[] serviceIds)
  {
    GameShell.getLogger().debug(new StringBuffer().append(">>>NetworkManager.availableServicesResponse() servicesIds = ").append(IntArrayUtils.join(serviceIds)).toString());
    for (int i = 0; i < serviceListeners.size(); i++) {
      ((Listener)serviceListeners.elementAt(i)).availableServicesList(serviceIds);
    }
    availableServices.removeAllElements();
    for (int i = 0; i < serviceIds.length; i++) {
      setServiceAvailable(serviceIds[i], true);
    }
  }
  
  public final void connectionOpened2()
  {
    GameShell.getLogger().debug("CONNECTION CREATED SUCCESS");
    // A new control handler is made for each connection. isConnected must already be true here,
    // because addMessageHandler ignores the call otherwise.
    networkServiceMessageHandler = new EventHandler(connection.session, instance);
    addMessageHandler(1, networkServiceMessageHandler);
    GameShell.getLogger().debug(new StringBuffer().append("CONNECTION OPENED : ").append(connectionListeners.size()).toString());
    for (int i = 0; i < connectionListeners.size(); i++) {
      // Each listener gets its own try, so one that throws does not stop the rest from being
      // notified.
      try
      {
        GameShell.getLogger().debug(new StringBuffer().append("connectionListener.connectionOpened()=").append(connectionListeners.elementAt(i)).toString());
        ((Listener)connectionListeners.elementAt(i)).connectionOpened();
      }
      catch (Throwable throwable)
      {
        GameShell.getLogger().error(new StringBuffer().append("erron in connection listener: ").append(throwable).toString());
      }
    }
    if (connectRequester != null)
    {
      GameShell.getLogger().debug(new StringBuffer().append("INFORMING ").append(connectRequester).append(" ABOUT SUCCESS").toString());
      // The requester is told last, after all connection listeners, and then cleared so that later
      // connect calls are accepted.
      connectRequester.connectionOpened2();
      connectRequester = null;
    }
  }
  
  public final void connectionFailed(int errorCode)
  {
    // A failed attempt leaves no connection. The requester is cleared before its callback, so it
    // may call connect again from there. With no requester, an error dialog is shown instead.
    connection = null;
    Listener requester = connectRequester;
    if (requester != null)
    {
      connectRequester = null;
      requester.connectionFailed(errorCode);
    }
    else
    {
      reportConnectionError(errorCode);
    }
  }
  
  public final void connectionClosed()
  {
    synchronized (Lock.getMutex())
    {
      // When the close came from dropConnection itself, the flag skips a second teardown;
      // listeners are notified either way.
      if (!isDropConnection)
      {
        GameShell.getLogger().debug("[NetworkManager] >> dropping connection due connection closed");
        dropConnection();
        GameShell.getLogger().debug("[NetworkManager] << dropping connection due connection closed");
      }
      else
      {
        GameShell.getLogger().debug("[NetworkManager] skipping connection dropping: isDropConnection=true");
      }
      GameShell.getLogger().debug("[NetworkManager] notifying connection listeners about connection closing");
      for (int i = 0; i < connectionListeners.size(); i++) {
        try
        {
          ((Listener)connectionListeners.elementAt(i)).connectionClosed();
        }
        catch (Throwable throwable)
        {
          GameShell.getLogger().error(new StringBuffer().append("Error calling connectionClosed(): ").append(throwable).toString());
          throwable.printStackTrace();
        }
      }
    }
  }
  
  public static void reportConnectionError(int errorCode)
  {
    String title = "_err";
    String message = new StringBuffer().append("").append(errorCode).toString();
    // Codes 1 to 5 map to message keys, and any other code is shown as its number; for example, 9
    // gives the message "9".
    switch (errorCode)
    {
    case 1: 
      message = "_checkconerrconnfex";
      break;
    case 2: 
      message = "_checkconerrioex";
      break;
    case 3: 
      message = "_checkconerriaex";
      break;
    case 4: 
      message = "_checkconerrsecex";
      break;
    case 5: 
      message = "_errorconex";
    }
    WindowManager.showMessageDialog(title, message, null);
  }
  
  public static void setForwardListener(Listener listener)
  {
    forwardListener = listener;
  }
  
  public static void clearForwardListener()
  {
    forwardListener = null;
  }
  
  public final void onSync()
  {
    ClientConnectionManager.disconnect();
  }
  
  public final void onText(String reason)
  {
    GameShell.getLogger().debug(new StringBuffer().append("kick {arg=").append(reason).append("}").toString());
    String message = "_youkicked";
    // A non-empty reason is appended, so "abc" gives "_youkicked: abc"; a null or empty reason
    // leaves just the key.
    if ((reason != null) && (reason.length() > 0)) {
      message = new StringBuffer().append(message).append(": ").append(reason).toString();
    }
    Listener dialogHandler = new NoOpHandler();
    // Disconnects before showing the dialog, and the dialog's handler ignores every action.
    ClientConnectionManager.disconnect();
    synchronized (Lock.getMutex())
    {
      WindowManager.showOptionDialogDefault("_info", message, null, null, dialogHandler, -1, -1, -14, 0);
    }
  }
}
