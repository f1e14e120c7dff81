package unnamed;

public class Spacer extends Item2 {
}
