/*
 * Icon item that opens the help desk on every pointer press, without a hit test.
 */
package unnamed;

final class MenuItemAction extends IconItem {
	MenuItemAction(Style picture) {
		super(picture);
	}

	public final boolean onPointerPressed(final PointerEvent event) {

		ScreenFactory.showHelpDesk();
		return true;
	}
}
