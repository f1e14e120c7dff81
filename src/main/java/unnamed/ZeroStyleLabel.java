/*
 * Label whose constructor passes byte 0 to the Label constructor.
 */
package unnamed;

public final class ZeroStyleLabel extends Label {
	public ZeroStyleLabel() {
		super((byte) 0);
	}
}
