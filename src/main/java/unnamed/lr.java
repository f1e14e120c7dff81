package unnamed;

public  interface lr
  extends Listener
{
  public abstract void onInfo(ObjectReference reference, Integer value, Long amount);
}
