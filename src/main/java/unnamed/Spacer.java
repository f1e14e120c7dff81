package unnamed;

// An empty item: it takes room and shows nothing.
public class Spacer extends Item2 {
}
