package unnamed;

public interface po extends Listener
{

    public void onTournamentListResponse(
                                  IdNameMessage info,
                                  DocumentMessage[] errorInfo);
}
