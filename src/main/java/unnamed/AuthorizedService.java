/*
 * Network service with id 16 that needs an authenticated user and is ready only once authorized;
 * while unauthorized, each readiness check asks the subclass for authorization.
 */
package unnamed;

public abstract class AuthorizedService
  extends NetworkService
{
  public boolean isAuthorized;
  
  public AuthorizedService()
  {
    super(16, true);
    this.isAuthorized = false;
    System.out.println("AuthorizedService.AuthorizedService()");
  }
  
  protected boolean isServiceReady()
  {
    System.out.println("AuthorizedService.isServiceReady()");
    if (!this.isAuthorized) {
      requestAuthorization();
    }
    return this.isAuthorized;
  }
  
  protected abstract void requestAuthorization();
  
  public void onServiceActivityChanged(boolean isAuthorized)
  {
    System.out.println(new StringBuffer().append("AuthorizedService.onServiceActivityChanged(): ").append(isAuthorized).toString());
    // Deactivation clears the flag, so the next readiness check requests authorization again.
    this.isAuthorized = isAuthorized;
    super.onServiceActivityChanged(isAuthorized);
  }
}
