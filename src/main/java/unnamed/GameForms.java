/*
 * Static helpers that build the game's form screens. Each build method wraps a label and a text
 * field in a GroupFrame, adds it to the given container and returns the text field so the caller
 * can read the entered value later. Other helpers test the shape of the stored login and make
 * random digit strings. onReady opens the lobby and runs its create-table command.
 */
package unnamed;

import java.util.Random;

public final class GameForms implements Listener {
	GameForms(byte b) {
	}

	/**
	 * Builds the lobby window and refreshes it, then dispatches the create-table command through
	 * the window's own command handler with no context data.
	 */
	public final void onReady() {
		TablesWindow tablesWindow = (TablesWindow) GameWindowFactory.createLobbyScreen();
		Command2 command = new Command2("_createtable",
			MixedFont.getMedium(), (byte) 0);
		tablesWindow.refreshWindow();
		tablesWindow.commands.runCommand(command, null);
	}

	public GameForms() {
	}

	public static TextItem buildLabeledField(Container target, String title, MixedFont titleFont,
											   int titleAlign) {
		LayoutContainer containerPanel = new Container2(); // panel with title and input
		// field in it
		MultilineText titleLabel = new MultilineText(title);
		if (titleFont != null) {
			titleLabel.setFont(titleFont);
		}
		titleLabel.setAlign(titleAlign);

		ScrollList fieldScrollList = new ScrollList();
		fieldScrollList.setCyclic(false);
		fieldScrollList.setAlign(33);

		// create the text field
		TextItem textItem = new TextItem("");
		textItem.setAlign(6);
		textItem.setMaxSize(255);
		textItem.label = titleLabel;
		// The field spans four fifths of the screen width, using integer division; for a 240-pixel
		// screen that is 240 * 4 / 5 = 192.
		textItem.setWidth(SyncLock.getScreenWidth() * 4 / 5);
		textItem.setConstraints(1);
		textItem.setColorScheme(new int[] { 1, 4 });
		// add the above items
		fieldScrollList.addChildFluent(textItem);
		// the title and the field go together:
		containerPanel.addChildFluent(titleLabel).addChildFluent(fieldScrollList);

		GroupFrame groupFrame = new GroupFrame(containerPanel);
		target.addChild(groupFrame);

		return textItem;
	}

	public static TextItem buildTextPanel(Container target, String text, String value) {
		MultilineText multilineText = new MultilineText(text);
		TextItem textField = new TextItem("");
		textField.label = multilineText;
		textField.setAlign(3);
		textField.setMaxSize(10);
		textField.setSelectable(false); // prohibit selection
		// Width is the font ascent times 10, which lines up with the 10-character limit set just
		// above.
		textField.adjustWidth(textField.getFont().getAscent() * 10);
		textField.setColorScheme(new int[] { 1, 0, 5, 4 });

		LayoutContainer container = new Container2();
		// The optional value text goes above the label; a null value leaves only the label and the
		// field.
		if (value != null) {
			container.addChild(new MultilineText(value));
		}
		container.addChild(multilineText);
		container.addChild(textField);
		GroupFrame groupFrame = new GroupFrame(container);
		groupFrame.setPadding(1, 1, 1, 2);
		target.addChild(groupFrame); // add text field
		return textField;
	}

	public static TextItem buildMessagePanel(Container target, String text, String value) {
		LayoutContainer container = new Container2(); // panel with label
		// and input field
		// in it
		Label label = new Label(text);
		label.setAlign(20);
		container.addChild(label);

		TextItem textField = new TextItem(value);
		textField.setAlign(33);
		textField.setWidth(SyncLock.getScreenWidth() * 4 / 5);

		textField.setMaxSize(255);
		textField.setConstraints(65536);
		textField.setInputMode(5);
		textField.label = label;
		container.addChild(textField);
		// add all constructed contents
		target.addChild(new GroupFrame(container));
		return textField;
	}

	public static Button createButton(String text, int buttonId) {
		Button button = ScreenFactory.createTextItem(text, -2);
		button.setId(buttonId);
		button.setAlign(3);
		return button;
	}

	public static boolean containsAtSign() {
		if (SettingsStore.getLogin().indexOf('@') != -1) {
			return true;
		}
		return false;
	}

	public static boolean isNumericOnly () {
		if (containsAtSign()) {
			return false;
		}
		String s = SettingsStore.getLogin();
		// An empty login is never numeric; otherwise every char must lie in '0'..'9', so "12345"
		// gives true and "12a45" gives false.
		if (s.length() > 0) {
			boolean test = true;
     		for (int i = 0; i<s.length(); i++) {
    			char ch = s.charAt(i);
    			if ((ch < '0') || (ch > '9')) {
    				test = false;
    				break;
    			}
    		}
			return test;
		}	
		return false;
	} 
	
	public static String randomDigits () {
		Random random = new Random ();
		StringBuffer buffer = new StringBuffer ();
		// Length is 5 plus 0..3, so 5 to 8 digits; code 48 plus 0..9 yields the characters '0' to
		// '9'.
		int rl = 5+random.nextInt(4);
		for (int i=0; i<rl; i++) {
			int c = 48+random.nextInt(10);
			buffer.append((char)c);
		}
		return buffer.toString();
	}
}
