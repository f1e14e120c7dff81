/*
 * Callback bound by the purchase-bonus request; it receives the reply's reference and bonus.
 */
package unnamed;

public  interface PurchaseBonusCallback
  extends Listener
{
  public abstract void onBonus(ObjectReference reference, Item3 bonus);
}
