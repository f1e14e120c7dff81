/*
 * Builds the end-of-game dialog from the game's GameResult. It shows a banner for how the game
 * ended, then a match table and summary when per-player Schema records are given. A payout line
 * follows when the current player won, then rating changes for winner and loser. Each part is
 * added in order to one Container2, which is then shown and sized to its content. Commands 7 and 8
 * close the dialog with different codes, and Back leaves the game.
 */
package unnamed;

public final class GameOverForm extends BaseScreen
{
	private Game game;
	private Schema[] players;

	GameOverForm(int viewportX, int viewportY, Game game, String reason, Schema[] players)
	{
		super(viewportX, viewportY, "");
		this.game = game;
		this.players = players;
		this.font = ResourceLoader.getFont(1);
		ScreenFactory.loadCachedIcon(-12);
		Container2 panel = new Container2();
		String text = "";
		GameResult result = this.game.result;
		Table.logInfo(new StringBuffer().append("result = ").append(result).toString());
		String tableType = "";
		if (((Table)this.game).tableInfo != null)
		{
			tableType = GameUtils.getGameType(((Table)this.game).tableInfo.bundle);
		}

		Player winner = (Player)result.winner();
		Player loser = (Player)result.loser();
		// Only draws get 15 pixels of top padding, applied by setPadding below.
		int verticalPadding = 0;
		if (!result.isDraw())
		{
			// The reason picks the banner: "ordinary" names the winner, "giveup" names the loser,
			// and "timeout" names the first schema whose owner is "loose". Any other reason leaves
			// the text empty.
			if (reason.equals("ordinary"))
			{
				text = new StringBuffer().append(text).append("\n").append("_gameover!").append("\n").append(winner.getName()).append(" ").append("_won!").toString();
			}
			else if (reason.equals("giveup"))
			{
				text = new StringBuffer().append(text).append("\n").append("_gameover!").append("\n").append(loser.getName()).append(" ").append("_capit!").toString();
			}
			else if (reason.equals("timeout"))
			{
				text = new StringBuffer().append(text).append("\n").append("_timeexp ").toString();
				for (int i = 0; i < this.game.schemas.length; i++)
				{
					if (this.game.schemas[i].owner.equals("loose"))
					{
						text = new StringBuffer().append(text).append(this.game.schemas[i].title).toString();
						break;
					}
				}
			}
		}
		else
		{
			verticalPadding = 15;
			text = new StringBuffer().append(text).append(" ").append("_draw").toString();
		}
		MultilineText banner = new MultilineText(text);
		banner.setAlign(3);
		banner.setFont(this.font);
		panel.addChild(banner);
		boolean isDraw = result.isDraw();
		if (this.players != null)
		{
			int localPlayerIndex;
			// The first column goes to the player whose owner is "win" or "draw", so players[0]
			// comes first unless it lost.
			if (this.players[0].owner.equals("win") || this.players[0].owner.equals("draw"))
			{
				localPlayerIndex = 0;
			}
			else
			{
				localPlayerIndex = 1;
			}
			Item2 statsTable = buildRatingTable(localPlayerIndex);
			panel.addChild(statsTable);
			String summary = "";
			// The match counts as won when the two players' last index values differ. The winner
			// is then found again by matching the schema title against the names of the color 0
			// and color 1 players, and this also overrides the result's draw flag.
			boolean playerWon = this.players[0].indexes[this.players[0].indexes.length - 1] != this.players[1].indexes[this.players[1].indexes.length - 1];
			if (playerWon)
			{
				String winnerName = this.players[localPlayerIndex].title;
				summary = new StringBuffer().append(winnerName).append(" ").append("_winmatch!").append("\n").toString();
				if (this.game.gameState.getPlayerByColor((byte) 0).getName().equals(winnerName))
				{
					winner = this.game.gameState.getPlayerByColor((byte) 0);
				}
				else
				{
					winner = this.game.gameState.getPlayerByColor((byte) 1);
				}
				isDraw = false;
			}
			else
			{
				isDraw = true;
			}
			MultilineText tourneySummary = new MultilineText(summary);
			tourneySummary.setAlign(3);
			tourneySummary.setFont(this.font);
			panel.addChild(tourneySummary);
		}
		// The payout line appears only when the winner's name matches the current player's,
		// ignoring case; other table types add an empty line.
		if ((!isDraw) && (this.game.currentPlayer != null) && (winner.getName().equalsIgnoreCase(this.game.currentPlayer.getName())))
		{
			String payout = "";
			if ((tableType.equals("jm")) || (tableType.equals("chips")))
			{
				payout = new StringBuffer().append(payout).append("_yourwin: ").toString();
				int[] prizeInfo = this.game.getMoneyResults(winner);
				String rakeSuffix = " ";
				// The rake is shown only when nonzero, so prizeInfo {90, 10} gives "_yourwin: 90
				// (_rake: 10) " followed by the currency label.
				if (prizeInfo[1] != 0)
				{
					rakeSuffix = new StringBuffer().append(" (").append("_rake: ").append(prizeInfo[1]).append(") ").toString();
				}
				payout = new StringBuffer().append(payout).append(prizeInfo[0]).append(rakeSuffix).append(this.game.currencyLabel).toString();
			}
			MultilineText winText = new MultilineText(payout);
			winText.setAlign(3);
			winText.setFont(this.font);
			panel.addChild(winText);
		}
		int[] winnerRatingData = this.game.getRatingResults(winner);
		int[] loserRatingData = this.game.getRatingResults(loser);
		if ((winnerRatingData != null) && (loserRatingData != null))
		{
			StringBuffer ratingText = new StringBuffer();
			ratingText.append(new StringBuffer().append("\n").append(winner.getName()).append(": ").append("R: ").toString());
			// A plus sign is added only for positive changes, so rating 1500 with change 12 shows
			// "1500(+12)", and negative changes keep their own minus sign.
			String deltaSign = winnerRatingData[1] > 0 ? "+" : "";
			ratingText.append(new StringBuffer().append(String.valueOf(winnerRatingData[0])).append("(").append(deltaSign).append(String.valueOf(winnerRatingData[1])).append(")").append("\n").toString());
			deltaSign = loserRatingData[1] > 0 ? "+" : "";
			ratingText.append(new StringBuffer().append(loser.getName()).append(": ").append("R: ").append(String.valueOf(loserRatingData[0])).append("(").append(deltaSign).append(String.valueOf(loserRatingData[1])).append(")").toString());
			MultilineText ratingLabel = new MultilineText(ratingText.toString());
			ratingLabel.setAlign(3);
			ratingLabel.setFont(this.font);
			panel.addChild(ratingLabel);
		}
		panel.setPadding(0, verticalPadding, 0, 15);
		int commandFlags = 1538;
		showWithLabel(panel, title, commandFlags, -12, true);
		relayout();
		wrapContentHeight();
	}

	public final void onAction(int command, Item2 widget, Item2 parent)
	{
		switch (command)
		{
			// Command 7 closes with code 10001 and command 8 with 10002; other commands are
			// ignored.
			case 7:
				hide(10001);
				break;
			case 8:
				hide(10002);
				break;
		}
	}

	protected final void onAction(int index)
	{
	}

	protected final void onBack()
	{
		this.game.leave(true);
	}

	/**
	 * Builds a two-column grid with a header row of titles and one row per index, each row twice
	 * the font height. players[0] fixes the row count, so the opponent needs at least as many
	 * indexes.
	 */
	private Item2 buildRatingTable(int localPlayerIndex)
	{
		GameOverForm self = this;
		int opponentPlayerIndex = 1 - localPlayerIndex;
		int rowCount = self.players[0].indexes.length;
		int[] columns = new int[2];
		int[] rows = new int[rowCount + 1];
		columns[0] = -50;
		// With two columns this runs once, giving column 1 a width value of -200.
		for (int i = 1; i < columns.length; i++) {
			columns[1] = -200;
		}
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (self.font.getHeight() << 1);
		}
		Form2 grid = new Form2(columns, rows);
		grid.setScrollable(true);
		grid.setSpacing(0);
		grid.setPadding(0, 15, 0, 15);
		int rowIndex = 0;
		addCell(grid, players[localPlayerIndex].title, font, 0, rowIndex, 0x00225D7E);
		addCell(grid, players[opponentPlayerIndex].title, font, 1, rowIndex, 0x00225D7E);

		for (int i = 0; i < players[0].indexes.length; i++) {
		    rowIndex++;
		    addCell(grid, Game.formatIndex(players[localPlayerIndex].indexes[i]) + "", font, 0, rowIndex, 0x004882A4);
		    addCell(grid, Game.formatIndex(players[opponentPlayerIndex].indexes[i]) + "", font, 1, rowIndex, 0x004882A4);
		}
		return grid;
	}

	/**
	 * Adds one label in the given font at (column, row) and tints that cell with color.
	 */
	private static void addCell(Form2 table, String content, MixedFont font, int column, int row, int color)
	{
		Label cell = new Label(content);
		cell.setAlign(3);
		cell.setFont(font);
		table.addCell(cell, column, row);
		table.setCellColor(column, row, color);
	}
}
