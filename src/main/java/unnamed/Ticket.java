/*
 * Records a screen and the id it had when the ticket was built, plus enabled, limit and silent
 * settings; the SelectionScreen constructor takes its limit from WindowManager.defaultDialogMode.
 */
package unnamed;

public final class Ticket {
  int ownerId;
  boolean enabled;
  int limit;
  boolean silent;
  BaseScreen owner;
  int counter = 0;

  public Ticket(BaseScreen owner, boolean enabled, int limit, boolean silent) {
    this.owner = owner;
    this.ownerId = owner.getId();
    this.enabled = enabled;
    this.limit = limit;
    this.silent = silent;
  }
  public Ticket(SelectionScreen owner) {
    this(owner, false, WindowManager.defaultDialogMode, false);
  }
  public Ticket() {}
}
