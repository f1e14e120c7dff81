package unnamed;

// The result of a command, passed to Listener.onCommandResult.
public class CommandResult {
}
