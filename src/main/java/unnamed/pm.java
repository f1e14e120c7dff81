/*
 * Empty Listener subtype whose Class is the key that onCompleted removes.
 */
package unnamed;

public interface pm extends Listener
{
}
