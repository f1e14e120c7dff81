/*
 * Holds no state; ServerOperations applies VIP status updates only once an instance is set.
 */
package unnamed;

public final class ConfigHolder {
}
