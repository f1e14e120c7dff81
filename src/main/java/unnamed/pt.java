package unnamed;

public interface pt extends Listener
{

    public void onUserTournamentsResponse(
                                  IdNameMessage info,
                                  long[] infoRequestMessage);
}
