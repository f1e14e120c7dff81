package unnamed;

public class IconItem extends Item2 {
}
