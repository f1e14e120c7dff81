/*
 * Full-screen canvas that passes device key and pointer events to Lock and paints one of three
 * screens based on GameShell's state. Keys are first normalized by mapKey. Lock then sees game
 * actions for most keys but raw codes for digits, star, pound and the soft keys. While GameShell
 * reports loading, FIRE or any tap ends that phase. Painting and RepaintThread's tick hold the
 * same Lock monitor, so a frame is never drawn halfway through a tick.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class GameCanvas extends Canvas {
	/**
	 * Digits, star, pound and -8 fall through to return the raw code. Any other key except the
	 * soft keys returns its game action when getGameAction gives a nonzero one, else its raw code;
	 * for example, a key whose action is UP returns Canvas.UP.
	 */
	private int mapKey(int keyCode) {

		switch (keyCode) {
			case Canvas.KEY_NUM0:
			case Canvas.KEY_NUM1:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM3:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM5:
			case Canvas.KEY_NUM6:
			case Canvas.KEY_NUM7:
			case Canvas.KEY_NUM8:
			case Canvas.KEY_NUM9:
			case Canvas.KEY_POUND:
			case Canvas.KEY_STAR:
			case -8:
				break;
			default:
				// soft keys (-6, -7) keep their raw codes
				if (keyCode != -6 && keyCode != -7) {
					int action = getGameAction(keyCode);
					if (action != 0) {
						return action;
					}
				}
				break;
		}
		return keyCode;
	}

	protected final void keyPressed(int keyCode) {
		keyCode = mapKey(keyCode);
		// FIRE during loading ends that phase through markLoaded, and the key is still forwarded
		// to Lock afterwards.
		if (GameShell.isLoading() && keyCode == Canvas.FIRE) {
			GameShell.markLoaded();
		}
		Lock.handleKeyPressed(keyCode);
	}

	protected final void keyReleased(int keyCode) {
		keyCode = mapKey(keyCode);
		Lock.handleKeyReleased(keyCode);
	}

	protected final void keyRepeated(int keyCode) {
		Lock.handleKeyRepeated(mapKey(keyCode));
	}

	protected final void pointerPressed(int x, int y) {
		try {
			if (GameShell.isLoading()) {
				// A tap during loading cancels it and marks it loaded; the same tap is then
				// delivered to Lock as a normal press.
				Lock.cancelLoading();
				GameShell.markLoaded();
			}
			Lock.handlePointerPressed(x, y);
		} catch (Throwable e) {
			// Errors from the pointer handlers are logged and swallowed here, so they never leave
			// the event method.
			GameShell.getLogger().error("pointerPressed ERROR: " + e.toString());
			e.printStackTrace();
		}
	}

	protected final void pointerReleased(int x, int y) {
		try {
			Lock.handlePointerReleased(x, y);
		} catch (Throwable e) {
			GameShell.getLogger().error("pointerReleased ERROR: " + e.toString());
			e.printStackTrace();
		}
	}

	protected final void pointerDragged(int x, int y) {
		try {
			Lock.handlePointerDragged(x, y);
		} catch (Throwable e) {
			GameShell.getLogger().error("pointerDragged ERROR: " + e.toString());
			e.printStackTrace();
		}
	}

	GameCanvas() {
	}

	protected final void sizeChanged(int width, int height) {
		Lock.getLogger().debug("sizeChanged() received");
		Lock.getLogger().debug("sizeChanged() requesting full repaint of the screen");
		// A size change or a return to the foreground invalidates the whole screen, so everything
		// is redrawn.
		Lock.repaintAll();
	}

	protected final void showNotify() {
		Lock.getLogger().debug("showNotify() received");
		Lock.getLogger().debug("showNotify() requesting full repaint of the screen");
		Lock.repaintAll();
	}

	protected final void hideNotify() {
		Lock.getLogger().debug("hideNotify() received");
	}

	protected final void paint(Graphics g) {
		// Holding the monitor RepaintThread uses while ticking keeps game state from changing
		// mid-frame.
		synchronized (Lock.getMonitor()) {
			try {
				final Graphics gr = g;
				gr.setClip(0, 0, Lock.getScreenWidth(), Lock.getScreenHeight());

				// Before startup reaches resource loading the screen is only filled; once
				// initialized, the game paints itself; in between, the loading screen below is
				// drawn.
				if (GameShell.isLoading()) {
					Text.fillRect(gr, 0, 0, Lock.getScreenWidth(), Lock.getScreenHeight(),
							15169559);
				} else if (GameShell.isInitialized()) {
					Lock.paintGame(gr);
					// paintGame may leave a narrowed clip, so it is reset to the full screen.
					gr.setClip(0, 0, Lock.getScreenWidth(), Lock.getScreenHeight());
				} else {
					Text.fillRect(gr, 0, 0, Lock.getScreenWidth(), Lock.getScreenHeight(),
							0);
					// The logo sprite may be null here; when present it is centered horizontally,
					// a third of the way down.
					Style sprite = ResourceLoader.getSprite(1);
					if (sprite != null) {
						final int lx = Lock.getScreenWidth() / 2;
						final int ly = Lock.getScreenHeight() / 3;
						sprite.draw(gr, lx - sprite.width / 2,
								ly - sprite.height / 2);
					}
					final int y = (Lock.getScreenHeight() << 1) / 3;
					gr.setColor(16777215);
					MixedFont.getMedium().drawString(gr, Lock.getScreenWidth() / 2, y,
							65,
							"Loading...");

					final int part = ResourceLoader.getProgress();
					final int width = Lock.getScreenWidth() - 20;
					final int top = y + gr.getFont().getHeight();
					// The progress bar is a 10 px high box 10 px from each side, with the fill
					// inset by 2 px. For example, on a 240 px wide screen the box is 220 wide; 50
					// percent progress fills 50 * 216 / 100 = 108 px.
					Text.drawBox(gr, new Rect(10, top, width, 10),
							0,
							16777215);
					Text.fillRect(gr, 12, top + 2,
							part * (width - 4) / 100, 6,
							16744448);
				}
			} catch (Throwable e) {
				// Paint failures are logged and swallowed so the monitor is still released
				// normally.
				GameShell.getLogger().error("paint ERROR: " + e.toString());
				e.printStackTrace();
			}
		}
	}
}
