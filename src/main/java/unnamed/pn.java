package unnamed;

public interface pn extends Listener
{


   public void onInvitationAccepted(Long invitationId);
}
