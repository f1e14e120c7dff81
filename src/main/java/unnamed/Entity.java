package unnamed;

// An entity reported through Listener.onEntityData/onEntityAdded/onEntityRemoved.
public class Entity {
}
