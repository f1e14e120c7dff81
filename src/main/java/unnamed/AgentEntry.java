package unnamed;

public class AgentEntry {
}
