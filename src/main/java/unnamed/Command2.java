package unnamed;

public final class Command2 {
}
