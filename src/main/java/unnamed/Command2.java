package unnamed;

/** A command of a Menu: its name (a localisation key), the font of its entry, and an optional control shown beside it. */
public class Command2 {
	public final String name;
	public final MixedFont font;
	public Item2 control;
	/** Whether choosing the command closes the menu. */
	public boolean autoClose = true;

	public Command2(String name, MixedFont font) {
		this.name = name;
		this.font = font;
	}

	public Command2(String name, MixedFont font, byte flags) {
		this(name, font);
	}

	public Command2(Item2 control, String name, MixedFont font) {
		this(name, font);
		this.control = control;
	}
}
