package unnamed;

public interface ContainerInterface {
}
