/*
 * Holds a value, an owning Seat and a kind code; as a listener it refreshes every game window when
 * given action code 2.
 */
package unnamed;

public class ItemEntry implements Listener {
  public long value;
  public Seat owner;
  public int kind;

  ItemEntry() {
  }

  public void onAction(int code, Item2 source, Item2 parent) {
      if (code == 2)
          GameWindowFactory.refreshAll();
  }

  public ItemEntry(
          Seat p, long c, int k) {
      owner = p;
      value = c;
      kind = k;
  }
}
