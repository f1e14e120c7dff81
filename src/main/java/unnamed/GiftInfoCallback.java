/*
 * Callback bound by the gift request; it receives the reply's reference and account.
 */
package unnamed;

public  interface GiftInfoCallback
  extends Listener
{
  public abstract void onJoin(ObjectReference reference, Account account);
}
