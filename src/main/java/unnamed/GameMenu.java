/*
 * Supplies and handles the in-game menu entries. getCommands picks commands by window id from the
 * current table's state and caches that table and the two option checkboxes in fields. runCommand
 * reads those fields, so it depends on getCommands having been called first for the same menu.
 * Unhandled window ids and command names go to GameCommands.
 */
package unnamed;

import java.util.Vector;

public final class GameMenu extends GameCommands {
	private CheckBox confirmField;

	private CheckBox autoQueenField;

	private GameTable game;

	protected GameMenu() {
		super();
	}

	public final Vector getCommands(int windowId, Object contextData) {
		Vector commands = new Vector();
		MixedFont cmdFont = MixedFont.getMedium();
		Command2 command;
		game = (GameTable) TableManager.getCurrentTable();

		switch (windowId) {
			case 1:
				Object field = null;
				if (game.gameState.isPlaying() && game.isPlayerSeated()) {
					autoQueenField = new CheckBox("");
					autoQueenField.setChecked(game.autoQueen);
					autoQueenField.setAlign(2);
					command = new Command2(autoQueenField, "_autoqueen", cmdFont);
					command.autoClose = false;
					// current option
					commands.addElement(command);
				}
				if (game.isPlayerSeated()) {
					confirmField = new CheckBox("");
					confirmField.setChecked(game.confirmMove);
					confirmField.setAlign(2);
					command = new Command2(confirmField, "_confmove", cmdFont);
					command.autoClose = false;
					commands.addElement(command);
				} else if (game.gameState.isPlaying()) {
					commands.addElement(new Command2("_rotatetable", cmdFont,
						(byte) 0));
				}
				break;
			case 2: // game commands
				// A draw offer is listed only while seated in a running game in state 1 or 2,
				// before the player's move count reaches 3, and before the canvas reports game
				// over.
				if (game.gameState.isPlaying()
					&& game.isPlayerSeated()
					&& (game.gameState.getState() == 1 || game.gameState
						.getState() == 2)
					&& game.gameState.getPlayer(game.placeNumber).getMoveCount() < 3
					&& !((GameCanvas2) game.tableView).isGameOver()) {
					commands
						.addElement(new Command2("_offerdrawn", cmdFont,
							(byte) 0));
				}
				if (game.gameState.isPlaying() && game.isPlayerSeated()
					&& !((GameCanvas2) game.tableView).isGameOver()) {
					commands.addElement(new Command2("_capitulate", cmdFont,
						(byte) 0));
				}
				break;
			default:
				commands = super.getCommands(windowId, contextData);
		}
		return commands;
	}

	public final void runCommand(Command2 command, Object object) {
		String name = command.name;
		if (name.equals("_capitulate")) {
			((GameCanvas2) game.tableView).showMessage2(
				"_capitulate", "_capitulateconf?",
				2100,
				2200);
		} else if (name.equals("_offerdrawn")) {
			((GameCanvas2) game.tableView).showMessage2(
				"_draw", "_drawconf?",
				1500,
				1600);
		} else if (name.equals("_autoqueen")) {
			// The checkbox and the table flag flip together and the new flag is then saved, so the
			// two stay in step. Auto-queen is saved to the game-params store, while confirm-move
			// goes to the main settings store.
			autoQueenField.setChecked(!autoQueenField.isChecked());
			game.autoQueen = !game.autoQueen;
			SettingsStore.setBoolean(AppConstants.gameParamsKey,
				"1.0.0", "autoqueen", game.autoQueen, true);
		} else if (name.equals("_confmove")) {
			confirmField.setChecked(!confirmField.isChecked());
			game.confirmMove = !game.confirmMove;
			SettingsStore.setBoolean(SettingsStore.SETTINGS_STORE_NAME,
				"1.0.0", "confirmmove", game.confirmMove, true);
		} else if (name.equals("_rotatetable")) {
			game.rotateTable();
		} else {
			super.runCommand(command, object);
		}
	}
}
