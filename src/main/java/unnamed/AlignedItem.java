package unnamed;

public class AlignedItem extends Item2 {
}
