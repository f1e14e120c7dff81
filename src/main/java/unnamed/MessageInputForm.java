/*
 * Chat input field that edits its text in a full-screen native TextBox with Send, Back and smiley
 * commands. showTextBox copies the field's text, size limit and constraints into a new TextBox.
 * commandAction copies the edited text back on Send or Back, and on Send fires
 * ChatForm.selectedIndex so the listener sends it. The smiley command switches to a SmileyPicker;
 * onAction then returns to the same TextBox with the code inserted at its caret. While the field
 * is empty, some keys are passed up to the parent.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class MessageInputForm extends TextItem {
    private Command sendCommand;
    private Command backCommand;
    private Command smileyCommand;
    private TextBox textBox;

    public MessageInputForm() {
        super("");
    }

    protected final void showTextBox() {
        // A non-positive max length becomes 1024, since a TextBox needs a positive maximum size.
        int constraints = super.editor.getMaxLength() <= 0 ? 1024 : super.editor.getMaxLength();
        textBox = new TextBox(new StringBuffer().append(Localizer.translate("_typemsg")).append(": ").toString(), super.editor.getText(), constraints, super.editor.getConstraints());
        sendCommand = new Command(Localizer.translate("_send"), 4, 1);
        backCommand = new Command(Localizer.translate("_bck"), 2, 1);
        smileyCommand = new Command(Localizer.translate("_picksmile"), 8, 1);
        textBox.addCommand(sendCommand);
        textBox.addCommand(backCommand);
        textBox.addCommand(smileyCommand);
        textBox.setCommandListener(this);
        Lock.show(textBox);
    }

    /**
     * Send and Back both keep the edited text and drop the TextBox and its commands before
     * returning; only Send fires the action event.
     */
    public final void commandAction(Command c, Displayable d) {
        boolean isSend;
        if ((isSend = c == sendCommand) || c == backCommand) {
            MessageInputForm self = this;
            if (textBox != null) {
                self.setValue(self.textBox.getString());
            }
            self.sendCommand = null;
            self.backCommand = null;
            self.smileyCommand = null;
            self.textBox = null;
            startEditing();
            Lock.goBack();
            if (isSend) {
                fireEvent(ChatForm.selectedIndex);
            }
            return;
        }
        if (c == smileyCommand) {
            SmileyPicker picker;
            (picker = new SmileyPicker()).autoClose = false;
            WindowManager.registerWindow(picker, this);
            WindowManager.showWindow(picker, false, WindowManager.defaultShowMode, true);
            Lock.goBack();
        }
    }

    /**
     * Event 2 comes from the picker: the kept TextBox is shown again, and with resultType 1 and a
     * non-null code the code is inserted at its caret.
     */
    public final void onAction(int columnId, Item2 owner, Item2 actionId) {
        if (columnId == 2) {
            Lock.show(textBox);
            String code;
            if (((SmileyPicker) actionId).resultType == 1 && (code = ((SmileyPicker) actionId).selectedCode) != null) {
                textBox.insert(code, textBox.getCaretPosition());
            }
        }
    }

    /**
     * While the field is empty, key codes 2 and 5 are left for the parent; code 8 and all keys on
     * non-empty text go to the editor.
     */
    private boolean shouldHandleKey(int keyCode) {

        if (keyCode != 8) {
            boolean empty = super.editor.getText().length() == 0;
            if (empty && (keyCode == 2 || keyCode == 5)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keys refused by shouldHandleKey go to the parent, or count as unhandled when there is none.
     */
    public final boolean onKeyPressed(int e) {
        if (shouldHandleKey(e)) {
            return super.onKeyPressed(e);
        }
        if (getParent() != null) {
            return getParent().onKeyPressed(e);
        }
        return false;
    }

    public final boolean onKeyReleased(int keyCode) {
        if (shouldHandleKey(keyCode)) {
            return super.onKeyReleased(keyCode);
        }
        if (getParent() != null) {
            return getParent().onKeyReleased(keyCode);
        }
        return false;
    }

    public final boolean handleKeyRepeated(int keyCode) {
        if (shouldHandleKey(keyCode)) {
            return super.handleKeyRepeated(keyCode);
        }
        if (getParent() != null) {
            return getParent().handleKeyRepeated(keyCode);
        }
        return false;
    }


}
