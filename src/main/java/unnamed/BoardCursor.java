/*
 * Moves a selection cursor over an 8 by 8 board of 28-pixel cells and slides it between cells.
 * step is called with a direction code to move, or with -1 on each frame to advance a running
 * slide. It updates x/y at once, but keeps the drawn cell in prevX/prevY plus a pixel offset until
 * the slide ends, and asks the board to repaint the cells around the cursor. During the board's
 * paint pass, drawSelection paints the cursor sprite at that drawn position, and the pending flag
 * makes it draw only after a repaint was requested.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BoardCursor extends BaseCursor
{
	/**
	 * Logical cursor cell, which is already the destination while a slide runs; it starts at
	 * column 0, row 7.
	 */
	int x;
	int y;
	/**
	 * Cell the cursor is drawn from; it equals x/y except during a slide.
	 */
	int prevX;
	int prevY;
	boolean hidden;
	private Game game;
	/**
	 * Pixel offset added to the prevX/prevY cell position; it moves toward ±28 as a slide runs.
	 */
	private int offsetX;
	private int offsetY;
	private GameCanvas2 board;
	private int originX;
	private int originY;
	/**
	 * Half-size of the repaint square in cells, so 1 repaints 3 by 3 cells.
	 */
	private int radiusX;
	private int radiusY;
	private boolean animating;
	/**
	 * Set by highlightArea and cleared once drawSelection has painted the sprite.
	 */
	boolean pending;
	private Style pieceView;
	private ScrollAxis slideX;
	private ScrollAxis slideY;

	public BoardCursor(Game game, GameCanvas2 board, Style pieceView)
	{
		this.hidden = true;
		this.radiusX = 1;
		this.radiusY = 1;
		this.pieceView = null;
		this.slideX = null;
		this.slideY = null;
		this.board = board;
		this.game = game;
		this.pieceView = pieceView;
		this.x = 0;
		this.y = 7;
		this.prevX = this.x;
		this.prevY = this.y;
		this.originX = board.columnToX(0, true);
		this.originY = board.rowToY(0, true);
		this.offsetX = 0;
		this.offsetY = 0;
		this.animating = false;
		this.pending = false;
	}

	/**
	 * Direction codes: 0 up, 1 right, 2 down, 3 left, 4 up-left, 5 up-right, 6 down-right, 7
	 * down-left; -1 only advances a running slide by frameDelta.
	 */
	final void step(int direction, int frameDelta)
	{
		// A new move is ignored while the previous slide is still running
		if ((direction != -1) && (this.animating))
		{
			return;
		}
		switch (direction)
		{
			case -1:
				break;
			case 3:
				// Moving left off column 0 wraps to column 7 of the same row, and the other
				// straight moves wrap the same way.
				if (this.x > 0)
				{
					this.prevX = (this.x--);
				}
				else
				{
					this.prevX = this.x;
					this.x = 7;
				}
				break;
			case 4:
				// Up-left from the left edge jumps to the bottom row at column 7 - y, so (0,2)
				// goes to (5,7); from the top edge it jumps to column 7 at row 7 - x.
				if (this.x == 0)
				{
					this.prevX = this.x;
					this.prevY = this.y;
					this.x = (7 - this.y);
					this.y = 7;
				}
				else if (this.y == 0)
				{
					this.prevX = this.x;
					this.prevY = this.y;
					this.y = (7 - this.x);
					this.x = 7;
				}
				else
				{
					this.prevX = (this.x--);
					this.prevY = (this.y--);
				}
				break;
			case 1:
				if (this.x < 7)
				{
					this.prevX = (this.x++);
				}
				else
				{
					this.prevX = this.x;
					this.x = 0;
				}
				break;
			case 6:
				// Down-right mirrors case 4, so from the bottom row (3,7) goes to (0,4), and from
				// the right column it goes to row 0.
				if (this.y == 7)
				{
					this.prevX = this.x;
					this.prevY = this.y;
					this.y = (7 - this.x);
					this.x = 0;
				}
				else if (this.x == 7)
				{
					this.prevX = this.x;
					this.prevY = this.y;
					this.x = (7 - this.y);
					this.y = 0;
				}
				else
				{
					this.prevX = (this.x++);
					this.prevY = (this.y++);
				}
				break;
			case 0:
				if (this.y > 0)
				{
					this.prevY = (this.y--);
				}
				else
				{
					this.prevY = this.y;
					this.y = 7;
				}
				break;
			case 5:
				// Up-right from the top row or right column swaps the coordinates, so (7,3)
				// becomes (3,7).
				if ((this.y == 0) || (this.x == 7))
				{
					this.prevX = this.x;
					this.prevY = this.y;
					this.x = this.y;
					this.y = this.prevX;
				}
				else
				{
					this.prevX = (this.x++);
					this.prevY = (this.y--);
				}
				break;
			case 7:
				if ((this.x == 0) || (this.y == 7))
				{
					this.prevX = this.x;
					this.prevY = this.y;
					this.x = this.y;
					this.y = this.prevX;
				}
				else
				{
					this.prevX = (this.x--);
					this.prevY = (this.y++);
				}
				break;
			case 2:
				if (this.y < 7)
				{
					this.prevY = (this.y++);
				}
				else
				{
					this.prevY = this.y;
					this.y = 0;
				}
				break;
		}
		// A slide is set up only for moves that stay on the board; wrap jumps leave both deltas 0,
		// so with no ScrollAxis the move finishes below on this same call.
		if (direction != -1)
		{
			this.animating = true;
			this.slideX = null;
			this.slideY = null;
			int deltaX = 0;
			int deltaY = 0;
			switch (direction)
			{
				case 3:
					if (this.prevX > 0)
					{
						deltaX = -28;
					}
					break;
				case 4:
					if ((this.prevX > 0) && (this.prevY > 0))
					{
						deltaX = -28;
						deltaY = -28;
					}
					break;
				case 1:
					if (this.prevX < 7)
					{
						deltaX = 28;
					}
					break;
				case 6:
					if ((this.prevX < 7) && (this.prevY < 7))
					{
						deltaX = 28;
						deltaY = 28;
					}
					break;
				case 0:
					if (this.prevY > 0)
					{
						deltaY = -28;
					}
					break;
				case 5:
					if ((this.prevX < 7) && (this.prevY > 0))
					{
						deltaX = 28;
						deltaY = -28;
					}
					break;
				case 7:
					if ((this.prevX > 0) && (this.prevY < 7))
					{
						deltaX = -28;
						deltaY = 28;
					}
					break;
				case 2:
					if (this.prevY < 7)
					{
						deltaY = 28;
					}
					break;
			}
			if (deltaX != 0)
			{
				this.slideX = new ScrollAxis();
				// Each axis slides from 0 to ±28 pixels over 200 units of the time passed to
				// update.
				this.slideX.start(2, 0, deltaX, 200);
			}
			if (deltaY != 0)
			{
				this.slideY = new ScrollAxis();
				this.slideY.start(2, 0, deltaY, 200);
			}
		}
		if (this.animating)
		{
			int elapsed = frameDelta;
			boolean disableX = true;
			boolean disableY = true;

			if (this.slideX != null)
			{
				this.slideX.update(elapsed);
				this.offsetX = this.slideX.getPosition();
				disableX = this.slideX.isFinished();
			}
			if (this.slideY != null)
			{
				this.slideY.update(elapsed);
				this.offsetY = this.slideY.getPosition();
				disableY = this.slideY.isFinished();
			}
			// With both axes done, the old cell's area is repainted while prevX/prevY still name
			// it, then the drawn position snaps to x/y.
			if ((disableX) && (disableY))
			{
				highlightArea(this.prevX, this.prevY);
				this.prevX = this.x;
				this.prevY = this.y;
				this.offsetX = 0;
				this.offsetY = 0;
				this.animating = false;
				this.slideX = null;
				this.slideY = null;
			}
			// A slide also ends once either offset reaches 27 pixels, one short of a full cell,
			// and this path also clears the board's menuActive flag.
			if ((Math.abs(this.offsetX) >= 27) || (Math.abs(this.offsetY) >= 27))
			{
				this.offsetX = 0;
				this.offsetY = 0;
				this.prevY = this.y;
				this.prevX = this.x;
				this.animating = false;
				this.board.menuActive = false;
			}
		}
		// Repaints around the drawn position on every call, so each frame of a slide gets a
		// repaint.
		highlightArea(this.prevX, this.prevY);
	}

	private void highlightArea(int col, int row)
	{
		this.pending = true;
		// Walks the square of cells within radiusX/radiusY of (col,row) and skips cells outside
		// 0..7; pending is set first so drawSelection paints after these repaints.
		for (int r = row + this.radiusY; r >= row - this.radiusY; r--) {
			for (int c = col + this.radiusX; c >= col - this.radiusX; c--) {
				if ((c >= 0) && (c < 8) && (r >= 0) && (r < 8))
				{
					this.board.repaintCell(c, r, true);
				}
			}
		}
	}

	final void hide()
	{
		this.hidden = true;
		highlightArea(this.x, this.y);
	}

	/**
	 * The cursor is shown only while the player is seated; otherwise hidden keeps its value.
	 */
	final void show() {
		if (!this.game.isPlayerSeated()) {
			return;
		}
		this.hidden = false;
		highlightArea(this.x, this.y);
	}
	
	final void drawSelection(Graphics graphics)
	{
		// The origin is refreshed before the early return, so it follows the board even while the
		// cursor is hidden.
		this.originX = this.board.columnToX(0, true);
		this.originY = this.board.rowToY(0, true);
		if ((this.hidden) || (!this.pending))
		{
			return;
		}
		// Paints only when the cursor's 28 by 28 rectangle passes Text.isVisible; otherwise
		// pending stays set so a later pass tries again.
		if (Text.isVisible(graphics, new Rect(this.prevX * 28 + this.offsetX + this.originX, this.prevY * 28 + this.offsetY + this.originY, 28, 28)))
		{
			this.pieceView.setState(0);
			// Frame 1 is used on the player's turn and frame 4 otherwise, and frame 3 is drawn on
			// top while the board has reselectPending set.
			if (this.game.isMyTurn())
			{
				this.pieceView.setFrame(1);
			}
			else
			{
				this.pieceView.setFrame(4);
			}
			this.pieceView.draw(graphics, this.prevX * 28 + this.offsetX + this.originX, this.prevY * 28 + this.offsetY + this.originY);
			if (this.board.reselectPending)
			{
				this.pieceView.setState(0);
				this.pieceView.setFrame(3);
				this.pieceView.draw(graphics, this.prevX * 28 + this.offsetX + this.originX, this.prevY * 28 + this.offsetY + this.originY);
			}
			this.pending = false;
		}
	}
}
