/*
 * Builds a MatchMembers from a lobby SectionMessage. It adds each PlayerSlot to a new ObjectList
 * in array order and logs its nick and stack. It then keeps the message and sets that message's
 * slots to null.
 */
package unnamed;

public final class MatchMembers {

  public SectionMessage matchData;
  public ObjectList members;

  public static MatchMembers fromMatchData(SectionMessage pkrLobbyMessage) {
    MatchMembers mm = new MatchMembers();
    mm.members = new ObjectList(pkrLobbyMessage.slots.length, (byte) 0);
    PlayerSlot[] players = pkrLobbyMessage.slots;
    mm.members.removeAllElements();
    for (int i = 0; i < players.length; i++){
      PlayerSlot newmem = players[i];
      GameShell.getLogger().debug("Add match member: nick = " + newmem.nick + " stack = "
                                  + newmem.stack);
      mm.members.addElement(newmem);
    }
    mm.matchData = pkrLobbyMessage;
    // The caller's message changes too, because matchData is that same object.
    mm.matchData.slots = null;
    return mm;
  }

}
