package unnamed;

public class StatusBarItem extends Item2 {
}
