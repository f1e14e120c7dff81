package unnamed;

public  interface lt
  extends Listener
{
  public abstract void onJoin(ObjectReference reference, Account account);
}
