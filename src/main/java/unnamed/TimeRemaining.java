package unnamed;

public class TimeRemaining {
}
