package unnamed;

public interface pp extends Listener
{

    public void onTournamentInfoResponse(IdNameMessage info);
}
