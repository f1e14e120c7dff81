package unnamed;

public class Gauge extends Item2 {
}
