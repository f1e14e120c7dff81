/*
 * Splash listener that, on event 2, forgets the shared progress splash while holding the service
 * mutex.
 */
package unnamed;

final class ProgressCloseHandler
  implements Listener
{
  public final void onAction(int event, Item2 source, Item2 target)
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
