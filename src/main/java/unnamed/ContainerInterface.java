package unnamed;

// What a form-building helper needs of a container: adding a child.
public interface ContainerInterface {
    void addChild(Item2 child);
}
