package unnamed;

final class ProgressCloseHandler
  implements Listener
{
  public final void onEvent(int event, Widget source, Widget target)
  {
    switch (event)
    {
    case 2: 
      synchronized (NetworkService.mutex())
      {
        NetworkService.setOperationProgress(null);
      }
    }
  }
}
