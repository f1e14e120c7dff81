/*
 * Listener whose onAction ignores every event; used for the kick dialog.
 */
package unnamed;

final class NoOpHandler
  implements Listener
{
  public final void onAction(int event, Item2 source, Item2 target) {}
}
