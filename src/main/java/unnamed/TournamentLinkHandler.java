/*
 * Listener that TournamentService2.onTournamentEnd passes the invitation id to.
 */
package unnamed;

public interface TournamentLinkHandler extends Listener
{


   public void onInvitationAccepted(Long invitationId);
}
