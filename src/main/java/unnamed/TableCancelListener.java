/*
 * On event 2, logs the dialog's result code. A result of 0 also adds this table's id to
 * TableManager.skippedTableIds.
 */
package unnamed;

final class TableCancelListener implements Listener {
	
	private final Long tableId;
	
	TableCancelListener(Long tId) {
		this.tableId = tId;
	}
	
	public final void onAction(int c, Item2 item, Item2 screen) {
		switch (c) {
		case 2:
			int retVal = ((BaseScreen) screen).resultCode;
			Table.logInfo("RET VAL == " + retVal);
			if (retVal == 0) {
				Table.logInfo("COME UP CANCELED for table " + this.tableId);
				TableManager.skippedTableIds.addElement(this.tableId);
			}
		}
	}
}
