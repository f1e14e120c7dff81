/*
 * Empty Listener subtype whose Class is the key that onError removes.
 */
package unnamed;

public interface pl extends Listener
{
}
