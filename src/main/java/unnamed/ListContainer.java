package unnamed;

public class ListContainer extends Item2 {
}
