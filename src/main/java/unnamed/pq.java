package unnamed;

public interface pq extends Listener
{
}
