package unnamed;

public  interface lw
  extends Listener
{
  public abstract void onBonus(ObjectReference reference, Item3 bonus);
}
