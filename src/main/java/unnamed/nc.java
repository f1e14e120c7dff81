/*
 * A Listener with no members of its own; MessagingService removes handlers registered under this
 * interface.
 */
package unnamed;

public interface nc extends Listener {
}
