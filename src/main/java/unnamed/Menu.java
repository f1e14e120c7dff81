package unnamed;

import java.util.Vector;

/** A popup menu window: the commands that its providers give for a key, one entry each; choosing one runs it. */
public class Menu extends BaseScreen {
	private final Vector keys = new Vector();
	private final Vector providers = new Vector();
	private final Vector commands = new Vector();
	private Vector owners = new Vector();
	private final Object data;

	public Menu() {
		this.data = null;
		this.autoClose = true;
	}

	/** A menu of the commands that the listener gives for the key, about the data. */
	public Menu(int key, Listener listener, Object data) {
		this.data = data;
		this.autoClose = true;
		setId(key);
		register(key, listener);
		build();
	}

	/** Adds a provider of commands: its getCommands(key, data) fills the menu, its runCommand runs the chosen one. */
	public final void register(int key, Listener provider) {
		if (provider != null) {
			this.keys.addElement(new Integer(key));
			this.providers.addElement(provider);
		}
	}

	/** The strings of the vector become commands in the medium font; commands stay as they are. */
	public static Vector toMenuArray(Vector items) {
		Vector result = new Vector();
		for (int i = 0; i < items.size(); i++) {
			Object item = items.elementAt(i);
			result.addElement(item instanceof Command2 ? item : new Command2((String) item, MixedFont.getMedium()));
		}
		return result;
	}

	public final int getItemCount() {
		return this.commands.size();
	}

	private void build() {
		this.commands.removeAllElements();
		Vector owners = new Vector();
		for (int i = 0; i < this.providers.size(); i++) {
			Listener provider = (Listener) this.providers.elementAt(i);
			Vector items = provider.getCommands(((Integer) this.keys.elementAt(i)).intValue(), this.data);
			if (items != null) {
				items = toMenuArray(items);
				for (int j = 0; j < items.size(); j++) {
					this.commands.addElement(items.elementAt(j));
					owners.addElement(provider);
				}
			}
		}
		this.owners = owners;
		Container2 list = new Container2();
		for (int i = 0; i < this.commands.size(); i++) {
			Command2 command = (Command2) this.commands.elementAt(i);
			Label label = new Label(command.name);
			if (command.font != null) {
				label.setFont(command.font);
			}
			Item2 entry;
			if (command.control != null) {
				ScrollList row = new ScrollList(5);
				row.addChild(command.control);
				row.addChild(label);
				entry = row;
			} else {
				// a selectable row takes the taps on it, as the main menu's entries do
				entry = new Form2(new int[]{-200}, new int[]{-201}, false, true);
				((Form2) entry).addCell(label, 0, 0);
			}
			entry.setId(i);
			entry.setSelectable(true);
			list.addChild(entry);
		}
		ScreenFactory.loadCachedIcon(-11);
		showWithLabel(list, this.title, getId(), -11, true);
	}

	public void onShowing(boolean first) {
		if (first && this.providers.size() > 0 && this.commands.isEmpty()) {
			build();
		}
		super.onShowing(first);
	}

	/** Runs the chosen command with its provider and closes the menu unless the command keeps it open. */
	protected void onAction(int index) {
		if (index < 0 || index >= this.commands.size()) {
			return;
		}
		Command2 command = (Command2) this.commands.elementAt(index);
		((Listener) this.owners.elementAt(index)).runCommand(command, this.data);
		if (command.autoClose) {
			hide(0);
		}
	}

	/** The soft keys: the left one runs the focused entry, the right one closes the menu. */
	public void onAction(int event, Item2 source, Item2 target) {
		if (event == 7 && Lock.getFocusedItem(this) != null) {
			dispatchAction(Lock.getFocusedItem(this).getId());
		} else if (event == 8) {
			hide(0);
		}
	}
}
