/*
 * A marker interface that adds nothing to Listener itself.
 */
package unnamed;

public interface ActionListener2 extends Listener {
}
