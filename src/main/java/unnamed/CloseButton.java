package unnamed;

/** A sprite icon that can blink, hide its picture while keeping its place, and act as a button on touch screens. */
public class CloseButton extends Container {
	public final IconItem button;
	public final BlinkTimer blinker;

	public CloseButton(Style sprite) {
		this.button = new IconItem(sprite);
		this.button.setAlign(3);
		setContent(this.button);
		this.blinker = new BlinkTimer(this.button);
		addChild(this.blinker);
	}

	public final void setFrame(int frame) {
		this.button.setFrame(frame);
	}

	public final void setState(int state) {
		this.button.setState(state);
	}

	/** Shows or hides the picture; the item keeps its place. */
	public final void setIconVisible(boolean visible) {
		this.button.setVisible(visible);
	}

	/** 0: pressed by pointer or keys; 1: focused by keys only; 2: a picture only. */
	public final void setPointerMode(int mode) {
		this.button.setFocusable(mode != 2);
		this.button.setInteractive(mode == 0);
		setFocusable(mode != 2);
	}
}
