/*
 * Operation type that AppService uses as the key when it unbinds the app query handler.
 */
package unnamed;

public interface AppQueryOperation extends Listener {
}
