/*
 * Decides whether a network service is active by combining availability reports from the network
 * manager, the connection state and, when needed, user authentication. The subclass must also
 * report itself ready. While a connection is open, a subclass-built message handler is registered
 * under the service id. Callers bind one listener per operation class and can show a progress
 * window shared by all services. When the service becomes inactive, every binding is dropped and
 * its listener is told. All handler and progress bookkeeping synchronizes on the one shared mutex.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class NetworkService
  implements Listener
{
  private final int serviceId;
  private boolean isServiceActive = false;
  private boolean isServiceAvailable = false;
  private boolean isUserAuthenticated = false;
  private Hashtable handlers = new Hashtable();
  public Listener messagesHandler = null;
  private final boolean needAuthenticatedUser;
  /**
   * Operation classes, from all instances, that asked for the shared progress window; the window
   * is hidden when the last one leaves.
   */
  private static ObjectList progressRequesters = new ObjectList();
  private static Splash operationProgress = null;
  
  public NetworkService(int serviceId, boolean needAuthenticatedUser)
  {
    this.serviceId = serviceId;
    this.needAuthenticatedUser = needAuthenticatedUser;
  }
  
  /**
   * Must run before any callbacks arrive; the service subscribes to authentication events only
   * when it needs an authenticated user.
   */
  public void initialize()
  {
    NetworkManager.addConnectionListener(this);
    NetworkManager.addServiceListener(this);
    if (this.needAuthenticatedUser) {
      AuthenticateManager.addAuthListener(this);
    }
  }
  
  public boolean isServiceActive()
  {
    return this.isServiceActive;
  }
  
  public void serviceAvailable(int serviceId)
  {
    if (serviceId == this.serviceId) {
      setServiceAvailable(true);
    }
  }
  
  public void userAuthenticated()
  {
    this.isUserAuthenticated = true;
    tryToActivateService();
  }
  
  public void userNotAuthenticated(int reason)
  {
    this.isUserAuthenticated = false;
    tryToActivateService();
  }
  
  public void connectionOpened()
  {
    this.messagesHandler = createMessageHandler();
    NetworkManager.addMessageHandler(this.serviceId, this.messagesHandler);
  }
  
  /**
   * Marking the service unavailable here also deactivates it, which unbinds every operation
   * handler.
   */
  public void connectionClosed()
  {
    NetworkManager.removeMessageHandler2(this.messagesHandler);
    setServiceAvailable(false);
  }
  
  /**
   * An empty id array marks the service unavailable.
   */
  public void availableServicesList(int[] serviceIds)
  {
    boolean found = false;
    for (int i = 0; i < serviceIds.length; i++) {
      if (serviceIds[i] == this.serviceId)
      {
        found = true;
        break;
      }
    }
    setServiceAvailable(found);
  }
  
  public void serviceUnavailable(int serviceId)
  {
    if (serviceId == this.serviceId) {
      setServiceAvailable(false);
    }
  }
  
  private void setServiceAvailable(boolean isServiceAvailable)
  {
    // Only a real change triggers activation, so repeated identical reports cause no extra work.
    if (this.isServiceAvailable != isServiceAvailable)
    {
      this.isServiceAvailable = isServiceAvailable;
      tryToActivateService();
    }
  }
  
  public final void tryToActivateService()
  {
    // For example, with no authentication needed, availability true and isServiceReady true, the
    // service is active even if no user is authenticated.
    boolean active = ((!this.needAuthenticatedUser) || (this.isUserAuthenticated)) && (this.isServiceAvailable) && (isServiceReady());
    if (active != this.isServiceActive)
    {
      this.isServiceActive = active;
      // Handlers are unbound before the subclass is notified, so onServiceActivityChanged(false)
      // sees an empty handler table.
      if (!this.isServiceActive) {
        unbindAllHandlers();
      }
      onServiceActivityChanged(this.isServiceActive);
    }
  }
  
  protected void onServiceActivityChanged(boolean active) {}
  
  private void unbindAllHandlers()
  {
    synchronized (mutex())
    {
      Enumeration keys = this.handlers.keys();
      while (keys.hasMoreElements()) {
        // Each bound listener gets onOperationRejected with true.
        unbindOperationHandler((Class)keys.nextElement());
      }
    }
  }
  
  protected abstract Listener createMessageHandler();
  
  protected abstract boolean isServiceReady();
  
  private static void showProgressBar(Class operation)
  {
    synchronized (mutex())
    {
      if (!progressRequesters.contains(operation))
      {
        if (operationProgress == null) {
          // The window is created once and then reused; hiding it does not clear this field, which
          // only setOperationProgress changes.
          operationProgress = WindowManager.showSimpleWindow("", new ProgressCloseHandler());
        }
        progressRequesters.addElement(operation);
      }
      else
      {
        // A duplicate request is logged and not added again.
        GameShell.getLogger().error(new StringBuffer().append("The progress is already requested for this operation: ").append(operation).toString());
      }
    }
  }
  
  private static void removeProgress(Class operation)
  {
    synchronized (mutex())
    {
      // The window is hidden only when the removed class was the last requester.
      if ((progressRequesters.removeElement(operation)) && (progressRequesters.isEmpty()) && (operationProgress != null)) {
        operationProgress.hide(0);
      }
    }
  }
  
  public boolean bindHandlerToOperation(Class operation, Listener handler, boolean showProgress, boolean needActiveService)
  {
    synchronized (mutex())
    {
      // The listener must be an instance of the operation class it binds to.
      if (operation.isAssignableFrom(handler.getClass()))
      {
        // With needActiveService false, only an open connection and availability are needed, and
        // authentication and readiness are ignored. An operation class that is already bound is
        // rejected with false.
        if ((((needActiveService) && (isServiceActive())) || ((!needActiveService) && (ClientConnectionManager.isConnected()) && (this.isServiceAvailable))) && (!isHandlerRegistered(operation)))
        {
          this.handlers.put(operation, handler);
          handler.onOperationBound(operation);
          if (showProgress) {
            showProgressBar(operation);
          }
          return true;
        }
        handler.onOperationRejected(operation, false);
      }
      else {
        GameShell.getLogger().error(new StringBuffer().append("Operation handler is not instance of the operation class (opCl=").append(operation).append(" opHandlerClass=").append(handler.getClass()).toString());
      }
      return false;
    }
  }
  
  public boolean bindHandlerToOperation(Class operation, Listener handler, boolean showProgress)
  {
    return bindHandlerToOperation(operation, handler, showProgress, true);
  }
  
  public boolean bindHandlerToOperation(Class operation, Listener handler)
  {
    // The defaults show no progress and require an active service.
    return bindHandlerToOperation(operation, handler, false);
  }
  
  protected void unbindOperationHandler(Class operation)
  {
    synchronized (mutex())
    {
      if (isHandlerRegistered(operation))
      {
        Listener handler = (Listener)this.handlers.remove(operation);
        removeCaptchaScreen(handler);
        removeProgress(operation);
        if (handler != null) {
          // Passing true tells the listener that it had been bound and is now dropped.
          handler.onOperationRejected(operation, true);
        }
      }
    }
  }
  
  /**
   * The captcha window is closed only when the removed listener is a CaptchaHandler.
   */
  private static void removeCaptchaScreen(Listener handler)
  {
    if ((handler instanceof CaptchaHandler))
    {
      PopupWindow captchaWindow = (CaptchaScreen)WindowManager.getWindowById(31);
      if (captchaWindow != null) {
        captchaWindow.hide(1);
      }
    }
  }
  
  /**
   * Unlike unbindOperationHandler, this does not notify the listener; it returns the removed
   * listener, or null if none was bound.
   */
  public Listener removeOperationHandler(Class operation)
  {
    synchronized (mutex())
    {
      Listener handler = (Listener)this.handlers.remove(operation);
      if (handler != null)
      {
        removeCaptchaScreen(handler);
        removeProgress(operation);
      }
      return handler;
    }
  }
  
  private boolean isHandlerRegistered(Class operation)
  {
    return this.handlers.containsKey(operation);
  }
  
  public static Object mutex()
  {
    return Lock.getMutex();
  }
  
  /**
   * Drops every operation whose listener is this exact object, compared by identity, and notifies
   * it only if asked.
   */
  public void rejectOperations(Listener handler, boolean notify)
  {
    synchronized (mutex())
    {
      Enumeration keys = this.handlers.keys();
      while (keys.hasMoreElements())
      {
        Class operation = (Class)keys.nextElement();
        Listener registered = (Listener)this.handlers.get(operation);
        if (registered == handler)
        {
          removeCaptchaScreen(handler);
          removeProgress(operation);
          if (notify) {
            handler.onOperationRejected(operation, true);
          }
          this.handlers.remove(operation);
        }
      }
    }
  }
  
  /**
   * Replaces the shared progress window and returns the value it was given.
   */
  static Splash setOperationProgress(Splash operationProgress)
  {
    NetworkService.operationProgress = operationProgress;
    return operationProgress;
  }
}
