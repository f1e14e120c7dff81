/*
 * Empty Listener subtype whose Class is the key that onClosed removes.
 */
package unnamed;

public interface ps extends Listener {
}
