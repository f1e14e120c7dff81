package unnamed;

// A command from the server, passed to Listener.onServerCommand.
public class ServerCommand {
}
