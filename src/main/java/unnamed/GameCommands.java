package unnamed;

import java.util.Vector;

public class GameCommands extends Menu
    implements Listener {

  public GameCommands() {
    // Registers this object once for each menu group from 0 up to getKind() minus one, so it
    // receives groups 0 to 3, which are the same groups getCommands builds.
    for (int kind = 0; kind < getKind(); kind++)
      super.register(kind, this);
  }

  /**
   * Picks the action by comparing item.name with each command string in turn, and the other
   * argument is never read. A name that matches no branch, such as the ones built in group 1, does
   * nothing here.
   */
  public void runCommand(Command2 item, Object other) {
    String cmd = item.name;

    if(cmd.equals("_sendmsg")) {
      WindowManager.openWindow(220);
      WindowManager.showWindowById(220, true, 16, false);
    } else
    if(cmd.equals("_plrsingame")) {
      PlayerScreen scr = PlayerScreen.createForTable(TableManager.getCurrentTable());
      WindowManager.registerWindow(scr, null);
      WindowManager.showWindow(scr, true, 16, false);
    } else
    if(cmd.equals("_invtplrs")) {
Table tbl = TableManager.getCurrentTable();
// Invitations are only allowed for a non-tournament table, which is the same test getCommands uses
// before it offers "_invtplrs".
if( !GameUtils.isNotTournament(tbl.tableInfo.bundle))
  return;
GameWindowFactory.showPlayersScreen(new InviteHandler());
    } else
    if(cmd.equals("_invtteamplrs")) {
      // no action for team invitations
    } else
    if(cmd.equals("_addjmbuyin")) {
      Table t = TableManager.getCurrentTable();
      if(t != null) {
        t.getPlace(t.placeNumber);
        t.queueBuyInScreen();
      }
    } else
    if(cmd.equals("_gameprops")) {
      BaseScreen ws = WindowManager.openWindow(800);
      WindowManager.showWindow(ws, false, 16, true);
    } else
    if(cmd.equals("_standup")) {
      Table t = TableManager.getCurrentTable();
      // Leaving a seat sends the table's timestamp to the game service.
      GameServiceManager.sendGameLeave(t.tableInfo.timestamp);
    }

  }

  /** Returns the seat of the first queued entry that is not the local player's place. */
  private static Seat findOtherSeat(Table table) {
    Query[] queries = table.tableInfo.items;

    // A table with no queued entries gives null. So does a table where every entry matches the
    // local place.
    if(queries == null)
      return null;
    for(int i = 0; i < queries.length; i++) {
      if(queries[i].kind.intValue() != table.placeNumber) {
        return table.getPlace(queries[i].kind.intValue());
      }
    }
    return null;
  }

  /**
   * Builds the command list for one group, with actn set from 0 to 3. Any other value returns an
   * empty Vector.
   */
  public Vector getCommands(int actn, Object obj) {
    Vector commands = new Vector();
    final MixedFont font = MixedFont.getMedium();
    Table table = TableManager.getCurrentTable();

    switch (actn) {
      case 0:
      {
        if(GameUtils.isNotTournament(table.tableInfo.bundle)) {
          commands.addElement(new Command2("_invtplrs", font, (byte) 0));
        }
if(GameUtils.isCommand(table.tableInfo.bundle)) {
  Seat  other = findOtherSeat(table);
  // Trace: placeNumber 0 and entry kinds [0, 1] give seat 1's place. If that seat's seatNumber is
  // 1, the team invite is left out.
  if(other == null || other.seatNumber != 1) {
    commands.addElement(new Command2("_invtteamplrs", font, (byte) 0));
  }
}
        commands.addElement(new Command2("_plrsingame", font, (byte) 0));
      }
        break;

      case 1:
        if(table != null && table.isQuorumReady()) {
          commands.addElement(new Command2("_offerdrawn", font, (byte) 0));
          commands.addElement(new Command2("_capitulate", font, (byte) 0));
        }
        break;

      case 2:
        if(table != null && table.getPlace(table.placeNumber) != null) {
          commands.addElement(new Command2("_standup", font, (byte) 0));
        }
        break;

    case 3:
      commands.addElement(new Command2("_gameprops", font));
      break;

    default:
      break;
    }

    return commands;
  }

  /**
   * Sets the number of groups that the constructor registers.
   */
  public final int getKind() {
    return 4;
  }
}
