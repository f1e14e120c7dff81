package unnamed;

public interface pk extends Listener
{

    public void onTournamentsList(IdNameMessage resultInfo,
                                  Catalog[] detailInfo);
}
