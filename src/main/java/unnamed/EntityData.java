package unnamed;

// The data of an entity, passed to Listener.onEntityData.
public class EntityData {
}
