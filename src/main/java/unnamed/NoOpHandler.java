package unnamed;

final class NoOpHandler
  implements Listener
{
  public final void onEvent(int event, Widget source, Widget target) {}
}
