package unnamed;

public interface UserTournamentsHandler extends Listener
{

    public void onUserTournamentsResponse(
                                  IdNameMessage info,
                                  long[] infoRequestMessage);
}
