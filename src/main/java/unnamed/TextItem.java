package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A text item is a widget for displaying or editing a text string.
 *
 */
public class TextItem extends Widget2
    implements Listener, ItemActionListener, CommandListener {

    public TextEditor editor;

    public Label label;
    private static Command okCommand;
    private static Command backCommand;

    public static Style style;

    private boolean awaitingRelease = false;

    // a single-line item takes the text box's line breaks as spaces
    private boolean multiline = true;

    /**
     * Creates an empty text item.
     *
     */
    public TextItem() {
        this("");
    }

    /**
     * Creates a text item with the specified string value.
     *
     * @param text the string value
     */
    public TextItem(String text) {
        // Created first because setFont below forwards to the editor.
        editor = new TextEditor(text);
        editor.setEnabled(true);
        // The item takes focus and passes keys on to the editor.
        editor.setFocusable(false);
        editor.setListener(this);
        editor.setAlign(2);
        editor.setFillWidth(true);
        // With a parent set, getModeBox computes the box position instead of returning the cached
        // rect.
        editor.setParent((Item2) this);
        editor.invalidate();
        addItemListener((ItemActionListener) editor);
        setFont(MixedFont.getMedium());
        setContent(editor);
        setFocusable(true);
        setFillWidth(true); // an input given no width of its own takes the row's, not its text's
        setPadding(4, 4, 4, 4);
        setBackgroundColor(0xffffff);
        setSkin(style);
    }

    /**
     * Sets the string value of the text item.  If the string is null,
     * the empty string is set.
     *
     */
    public final void setValue(String text) {
        // editor.setText reads text.length(), so null must not reach it.
        editor.setText(text == null ? "" : text);
    }

    public final boolean hasText() {
        // getText trims, so text made only of spaces counts as empty.
        return editor.getText().length() > 0;
    }

    /**
     * Set the item's label
     *
     * @param labelStr
     */
    public final void setLabel(String labelStr) {
        this.label = new Label(labelStr);
    }

    /**
     * Paints the item's skin or, if it has none, an outline
     * @param g
     */
    protected final void paintIndicator(Graphics g) {
        //draw the skin, or an outline if no skin is defined
        if (getSkin() == null) {
            // The outline uses the focus color or the border color, with its bitwise inverse as
            // the second color.
            if (!editor.drawBorder) {
                int color = isFocused() ? -2069730 : getBorderColor();
                Text.drawBox(g, getBounds(), color, ~color);
            }
        } else {
            getSkin().setState(isFocused() ? 1 : 0);
            Text.draw(g, getBounds(), getSkin());
        }
    }

    /**
     * Paints the textfield display
     *
     * @param g
     */
    public final void paint(Graphics g) {
        //paint the editor with content bounds
        Text.pushClip(g);
        try {
            Text.clip(g, getBounds());
            super.paint(g);
        } finally {
            Text.popClip(g);
        }
    }

    // ----------------------- Attribute modifiers ---------------------------------

    public final void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    /**
     * Enables or disables editing.
     *
     */
    public final void setEditable(boolean editable) {
        editor.setEditable(editable);
    }

    /**
     * Specify a maximum character count
     */
    public final void setMaxSize(int maxSize) {
        editor.setMaxLength(maxSize);
    }

    /**
     * Sets the constraints of the content field.
     *
     */
    public final void setConstraints(int constraints) {
        // The UNEDITABLE bit locks the editor before the constraints are applied.
        setLocked((constraints & TextField.UNEDITABLE) != 0);
        editor.setConstraints(constraints);
    }

    /**
     * Sets the width of the component to the paddings plus the given offset
     *
     * @param offset
     */
    public final void adjustWidth(int offset) {
        setWidth(editor.getHorizontalPadding() + getHorizontalPadding() + offset);
    }

    /**
     * Handles a pointer press: starts editing, or passes the press on while editing.
     *
     */
    public final boolean onPointerPressed(PointerEvent pe) {
        awaitingRelease = false;
        // The first tap starts editing; a tap while editing arms awaitingRelease so the release
        // can open the text box.
        if (hitTest(pe)) {
            if (!editor.isEditing())  {
                editor.beginEdit();
            } else {
                awaitingRelease = true;
                super.onPointerPressed(pe);
            }
            return true;
        }
        return false;
    }

    /**
     * Handles a pointer release; opens the text box if the release was not consumed
     *
     * @param pe
     * @return true if the event was consumed
     */
    public final boolean onPointerReleased(PointerEvent pe) {
        boolean res = super.onPointerReleased(pe);
        //handle selection on pointer released
        if (awaitingRelease) {
            // The text box opens only if the release stayed on the item and super did not consume
            // it.
            if (hitTest(pe) && !res) {
                showTextBox();
                res = true;
            }
            awaitingRelease = false;
        }
        return res;
    }

    /**
     * Gives this item focus and starts editing
     */
    public final void startEditing() {
        // Focus is taken before editing starts.
        Lock.setFocus((Item2) this);

        editor.beginEdit();
    }

    /**
     * Sets the font for this widget
     * @param font
     */
    public final void setFont(MixedFont font) {
        editor.setFont(font);
        super.setFont(font);
    }

    /**
     * Receive child change events
     *
     * @param event
     * @param source
     * @param item
     */
    public void onAction(int event, Item2 source, Item2 item) {
        //forward change events from the editor to ourselves
        if (item == editor)
            fireEvent(event);
    }

    /**
     * Receive key pressed events
     *
     * @param key
     * @return
     */
    public boolean onKeyPressed(int key) {
        //check for select action
        if (key == 8) {
            // The text box opens when no handler takes key 8; the key is consumed either way.
            if (!Lock.handleKey((Item2) this, (Item2) this, key))
                showTextBox();
            return true;
        }
        return super.onKeyPressed(key);
    }

    protected final void onFocusGained() {
        startEditing();

        invalidate();
    }

    protected final void onFocusLost() {
        // endEdit trims the padding and fires the change event.
        editor.endEdit();

        invalidate();
    }

    protected void showTextBox() {

        if (editor.locked) {
            return;
        }

        try {
            // The commands are created anew each time; commandAction tells them apart by identity.
            okCommand = new Command(Localizer.translate("_ok"), Command.OK, 1);
            backCommand = new Command(Localizer.translate("_bck"), Command.BACK, 1);

            int maxChars;
            // Without a limit (0 or less) the text box allows 1024 characters.
            if(editor.maxLength<=0) {
                maxChars = 1024;
            } else {
                maxChars = editor.maxLength;
            }

            String title;
            if(this.label==null) {
                title = "";
            } else {
                title = this.label.localizedLabel;
            }

            // for nice display of the title remove the last ":" character
            if(title.length()>1 && title.endsWith(":")) {
                title = title.substring(0, title.length()-1);
            }

            // The MIDP TextBox constructor throws IllegalArgumentException for invalid constraints
            // or text longer than maxChars; the catch below takes it.
            TextBox tb = new TextBox(title, editor.getText(), maxChars, editor.getConstraints());
            tb.addCommand(okCommand);
            tb.addCommand(backCommand);
            tb.setCommandListener(this);
            Lock.show(tb);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void commandAction(Command c, Displayable d) {
        // Only OK applies the text; Back drops it.
        if (c == okCommand && !editor.locked) {
            String value = ((TextBox) d).getString();
            // A single-line item turns line breaks into spaces.
            setValue(multiline ? value : value.replace('\n', ' '));
            fireEvent(9);
        }
        // Cleared so a later event cannot match these commands.
        okCommand = null;
        backCommand = null;

        Lock.goBack();

        // Editing resumes after returning from the text box.
        editor.beginEdit();
    }

    /**
     * Opens the text box for editing
     */
    public final void activate() {
        showTextBox();
    }

    /**
     * Inserts the string at the caret position.
     *
     * @param str the string to insert
     */
    public final void insertText(String str) {
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                // Each character is inserted at the caret, which then advances; setText drops
                // characters beyond maxLength.
                editor.insertChar(editor.getCaretPos(), str.charAt(i));
                editor.advanceCaret();
            }
        }
    }

    /**
     * Stops masking the text once and sets it again
     */
    public final void commitPending() {
        if (editor.needsRestore) {
            // One-shot: setting the same text again rebuilds maskBuffer without masking.
            editor.needsRestore = false;
            editor.setText(editor.text);
        }
    }

    /**
     * Locks <b>editor</b> flag
     *
     * @param lock
     */
    public final void setLocked(boolean lock) {
        editor.locked = lock;
    }

    private boolean isAcceptedKey(int key) {
        // A focused item accepts every key; otherwise only the listed keys, and accepting one
        // pulls focus here.
        if (isFocused()) {
            return true;
        }
        //only navigation, delete and character keys are passed to the editor
        if (key != 5 && key != 2 && !KeyCodes.isPrintable(key) &&
            key != -8 && key != -127 && key != -36 && key != -35) {
            return false;
        } else {
            if (Lock.canFocus((Item2) this) && Lock.setFocus((Item2) this)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the input mode of the editor
     *
     * @param mode
     */
    public final void setInputMode(int mode) {
        editor.setInputMode(mode);
    }

    // ---------------------- ItemActionListeners ---------------------------

    /**
     * Passes an accepted click key to the editor.
     *
     * @param item
     * @param key
     **/
    public final boolean onItemClick(Item2 item, int key) {
        if (isAcceptedKey(key)) {
            if (editor.onItemClick(item, key)) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @param item
     * @param keyCode
     * @return
     */
    public final boolean onItemFocus(Item2 item, int keyCode) {
        if (isAcceptedKey(keyCode)) {
            if (editor.onItemFocus(item, keyCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes an accepted key to the editor.
     *
     * @param item
     * @param key
     */
    public final boolean onItemKey(Item2 item, int key) {
        if (isAcceptedKey(key)) {
            if (editor.onItemKey(item, key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Allows a text field to modify the editor color scheme
     */
    public final void setColorScheme(int[] colors) {
        // The array becomes the layout order of the editor's KeyCodes.
        TextEditor.getKeyCodes(editor).setLayoutOrder(colors);
    }

    /**
     * Stops the editor from handling the left and right keys
     */
    public final void resetEditFlag() {
        // With showHint false canSubmit fails, so keys 2 and 5 are no longer consumed by the
        // editor.
        editor.showHint = false;
    }
}
