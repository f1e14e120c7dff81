package unnamed;

public interface pj extends Listener
{

    public void onTournamentResult(IdNameMessage resultInfo);
}
