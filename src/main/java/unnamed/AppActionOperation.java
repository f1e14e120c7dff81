/*
 * Operation type that AppService uses as the key when it unbinds the app action handler.
 */
package unnamed;

public interface AppActionOperation extends Listener {
}
