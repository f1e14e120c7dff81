package unnamed;

public interface pr extends Listener
{

    public void onTournamentResponse(IdNameMessage resultInfo,
                                  DocumentMessage detailInfo);
}
