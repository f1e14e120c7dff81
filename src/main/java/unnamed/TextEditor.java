package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * An editor which allows the user to input text using multi-tap keys
 *
 */
final public class TextEditor extends Label implements Listener, ItemActionListener {

    /** Flag indicating if password text is shown masked */
    boolean needsRestore = true;

    /** Maximum length of the string, 0 for no limit */
    int maxLength = 0;

    /** Displayed string, masked in password mode */
    private StringBuffer maskBuffer = new StringBuffer();

    /** Flag which is true while we're editing */
    private boolean editing = false;

    /** Flag indicating that the input should be locked (uneditable) */
    public boolean locked = false;

    /** x-offset required to scroll the string and show our caret */
    private int scrollOffset = 0;

    /** Map which stores the last input mode chosen for each constraint */
    private static Hashtable keyMapTable;

    /** Size and bounds of the input mode box */
    private static int cachedHeight = -1;
    private static int cachedWidth = -1;
    private static Rect cachedBox = new Rect();

    /** Font of the input mode box */
    private static MixedFont defaultFont = MixedFont.getSmall();

    private boolean pressHit = false;

    /** Dragging state */
    private boolean dragging = false;

    // ------------------------ Public components/attributes ------------------------

    /** Constraints of the field */
    private int inputMode;

    private KeyCodes keyMap = new KeyCodes(this);

    // ------------------------ Private components/attributes -----------------

    /** Default char used to measure the caret on empty text */
    private char padChar = ' ';

    /** Flag which is true while the blinking caret is shown */
    private boolean shiftOn = false;

    /** Milliseconds since the caret was last toggled */
    private int pressCount = 0;

    private boolean appendMode = true;

    /** Position of the caret within the string */
    private int caretPos;

    public boolean showHint = true;
    private boolean allowEmpty = true;

    /** Create a new editor with the given text */
    public TextEditor(String s) {
        super((byte) 0);

        // The editor's constraints are still 0 here, so this restores the layout stored under
        // constraints 0.
        setInputMode(getStoredMode());
        setEditable(false);
        setEnabled(true);
        setAlign(2);
        font = MixedFont.getMedium();

        setText(s);

        setPadding(1, 0, 1, 0);
    }

    /**
     * Set the inputMode to the given mode.
     *
     * @param mode the inputMode to set
     */
    final void setInputMode(int mode) {
        //Request redraw
        refreshBox();

        keyMap.setLayout(mode);

        // The table is keyed by the current constraints and holds the chosen layout. This method
        // changes only the keyboard layout, never inputMode itself.
        Object old = new Integer(inputMode);
        Object curr = new Integer(mode);
        // Settings are written only when the stored layout actually changes, not on every call.
        if (!curr.equals(getKeyMap().get(old))) {
            getKeyMap().put(old, curr);
            saveKeyMap();
        }
        //Request redraw
        refreshBox();
    }

    /**
     * Gets the last valid user selection for the mode
     *
     * @return
     */
    private int getStoredMode() {
        // With no entry for the current constraints the layout falls back to 0.
        Integer val = (Integer) getKeyMap().get(new Integer(inputMode));
        if (val != null) {
            return val.intValue();
        }
        return 0;
    }

    /**
     * Sets the maximum number of characters you want your textfield to use
     **/
    public final void setMaxLength(int maxSize) {
        maxLength = maxSize;
    }

    /**
     * Returns the number of characters this field was limited to use
     **/
    public final int getMaxLength() {
        return maxLength;
    }

    /**
     * Gets the string value of the component.
     *
     * @return the text without leading and trailing whitespace
     */
    public final String getText() {
        //don't return the extra whitespaces required for proper
        //focus navigation
        return super.text.trim();
    }

    /**
     * Sets the content of this input field with the specified string.
     *
     * @param text the text to copy into the internal buffer for this
     * text field.
     * @return true if the text was changed
     */
    public final boolean setText(String text) {
        //strip the user string of all non-numeric characters
        if (inputMode == TextField.PHONENUMBER) {
            // Phone numbers keep digits only, and this filtering runs before the maxLength cut, so
            // only digits count toward the limit.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c >= '0' && c <= '9') {
                    sb.append(c);
                }
            }

            text = sb.toString();
        }

        //trim excess characters from the string
        if (maxLength > 0 && text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }

        // Field initializers run after the superclass constructor, so maskBuffer can be null if
        // setText is reached from there.
        if (maskBuffer != null) {
            // Masking needs both the PASSWORD bit and needsRestore; once commitPending clears
            // needsRestore the text is shown as typed. Example: "abc" displays as "***".
            if ((inputMode & TextField.PASSWORD) == TextField.PASSWORD && needsRestore) {
                int len = text.length();
                maskBuffer.setLength(len);
                for (int i = 0; i < len; i++) {
                    maskBuffer.setCharAt(i, '*');
                }
            } else {
                maskBuffer.setLength(0);
                maskBuffer.append(text);
            }
        }

        //modify the string in the label regardless
        boolean isChanged = super.setText(text);
        //validate the current caretPos to lie within the text range
        moveCaret(caretPos);

        //send item event if we changed the text
        if (isChanged)
            fireEvent(13);

        return isChanged;
    }

    /**
     * Clears this string by setting the text buffer to be empty
     *
     **/
    // takes the character that a key press is still choosing
    public final void commit() {
        // Writes in the character a multi-tap key press is still choosing.
        if (!keyMap.isIdle()) {
            keyMap.flush();
        }
    }

    public final void clear() {
        requestEdit();
        setText("");
    }

    /**
     * Gets the current x offset of the caret
     *
     * @return
     */
    private int getCaretX() {
        //width of the left string and the box (if any)
        int width = 0;
        // Measured on maskBuffer so the caret lines up with the displayed, possibly masked,
        // characters; the offset is 0 while not editing.
        if (caretPos != 0 && editing)
            width = getFont().getBufferWidth(maskBuffer, 0, caretPos);

        // While a character is pending the caret sits after it, so its width is added.
        if (!appendMode)
            width += getCaretCharWidth();

        return width;
    }

    private int getCaretCharWidth() {
        int width = 0;

        //if the mask buffer is empty just use the font padchar width
        char ch = (maskBuffer.length() == 0 ? padChar : maskBuffer.charAt(Math.min(caretPos, maskBuffer.length()-1)));

        width = getFont().getCharWidth(ch);

        return width;
    }

    /**
     * Gets the current number of characters to the left of the caret
     *
     * @return
     */
    final int getCaretPos() {
        return caretPos;
    }

    /**
     * Gets the maximum number of characters the textfield is aware of holding
     * (note this count does include invisible padding whitespace, if it exists)
     *
     * @return
     */
    private int getMaxChars() {
        // The caret can never pass the existing text or maxLength. Example: text "ab" with
        // maxLength 5 gives 2, so advanceCaret pads with a space to reach position 3.
        int max = super.text.length();
        if (maxLength != 0)
            max = Math.min(max, maxLength);
        return max;
    }

    /**
     * Safely sets the current caret position within valid bounds
     *
     * @param pos
     */
    private boolean moveCaret(int pos) {
        // Returns true only when the caret really moved; deleteBackWord stops on false.
        pos = Text.clamp(pos, getMaxChars());

        if (caretPos != pos) {
            caretPos = pos;

            invalidate();

            return true;
        }
        return false;
    }

    /**
     * Goes to the next character and inserts a space if the next character position
     * is larger than the current string length
     *
     */
    final void advanceCaret() {
        // At the end of the text a space is inserted first, because the caret cannot move past the
        // text. This padding is why getText trims.
        if (caretPos >= super.text.length()) {
            if (maxLength == 0 || caretPos + 1 < maxLength) {
                insertChar(caretPos, ' ');
            }
        }

        moveCaret(caretPos + 1);
    }

    /**
     * Moves the caret back by one and cuts off the trailing spaces behind it
     *
     */
    private void deleteBackWord() {

        // At position 0 nothing is deleted.
        if (!moveCaret(caretPos - 1))
            return;

        String text = super.text;
        int pos = caretPos;
        // Only trailing spaces right of the new caret are cut; characters that are not spaces
        // stay. Example: "ab  " with caret 4 becomes "ab " with caret 3.
        for (int i = text.length() - 1; i >= 0 && i >= caretPos - 1; i--) {
            if (text.charAt(i) != ' ') {
                pos = i + 1;
                break;
            }
        }
        if (pos >= 0 && pos <= text.length())
            setText(text.substring(0, pos));
    }

    /**
     * Inserts a char at the given position
     *
     * @param pos
     * @param ch
     */
    final void insertChar(int pos, char ch) {
        //restrict inserting after maximum characters have been entered
        if (pos < 0 || pos > getMaxChars()) {
            return;
        }

        StringBuffer str = new StringBuffer(super.text);
        str.insert(pos, ch);

        setText(str.toString());
    }

    /**
     * Returns true only when a pending character was flushed; the left and right key handlers
     * depend on this.
     */
    private boolean requestEdit() {
        if (!keyMap.isIdle()) {
            keyMap.flush();
            return true;
        }
        return false;
    }

    /**
     * Delete the previous character or next character to the left or right of
     * the caret depending on which delete key the user was pressing
     *
     * @param isLeft whether the caller wants to start deleting to the left(back)
     * or right side(forward) of the caret
     *
     */
    private void deleteChar(boolean isLeft) {
        //check for proper edit mode
        requestEdit();

        //position which the character will be deleted
        String str = super.text;
        if (str.length() > 0) {

            int pos = caretPos;

            //alter position if we're trying to delete from left of caret
            if (isLeft)
                pos = pos - 1;

            // Deleting left of position 0 does nothing.
            if (pos < 0)
                return;

            // Deleting right of the last character does nothing.
            if (pos < str.length()) {
                //create a new string and copy every non-deleted character
                setText(str.substring(0, pos) + super.text.substring(pos + 1));

                //move the caret
                moveCaret(pos);
            }

        }
    }

    /** Shows or hides the blinking caret */
    private void setShift(boolean isShift) {
        //request a redraw
        if (shiftOn != isShift)
            invalidate();

        //reset blink count
        pressCount = 0;
        // Resetting pressCount restarts the 500 ms blink period on every change.
        shiftOn = isShift;
    }

    /**
     * Gets whether the caret is to be drawn.
     *
     * @return
     */
    private boolean isCaseModeActive() {
        // The caret is drawn only while it is in its visible phase, the editor is editing and the
        // editor is not locked.
        return ((shiftOn && editing) && !locked);
    }

    /**
     * Updates the scroll offset so that the caret stays visible
     *
     * @return
     */
    private int computeScroll() {

        //Scrollable block width
        int w = getVisibleWidth();

        int cx = getCaretX();
        int delta;
        // Outside editing the offset is reset to 0 so the text starts at the left edge.
        if (editing) {
            int last_pos = Text.max(0, cx - font.getAscent());
            delta = Motion.scrollDelta(last_pos, cx + 1, scrollOffset, w);
        } else
            delta = -scrollOffset;
        scrollOffset += delta;

        return scrollOffset;
    }

    /**
     * Get the width of the viewable region (block width)
     *
     * @return
     */
    private int getVisibleWidth() {
        // The mode box width is subtracted, so the text never runs under the box.
        return getWidth() - getHorizontalPadding() - getModeBox().width;
    }

    /**
     * Computes and caches the size of the input mode box from the widest and
     * highest mode name.
     *
     * @return the height of the box
     */
    public static int computeKeyWidth() {
        // Computed once from every mode name and shared by all editors. Adds 4 px to both sizes;
        // the width goes to cachedWidth. Example: a widest name of 30 px gives a box 34 px wide.
        if (cachedHeight < 0) {
            int h = 0;
            int w = 0;
            for (int i = 0; i < KeyCodes.modeNames.length; i++) {
                h = Math.max(h, defaultFont.getStringHeight(KeyCodes.modeNames[i]));
                w = Math.max(w, defaultFont.getStringWidth(KeyCodes.modeNames[i]));
            }

            cachedHeight = h + 4;
            cachedWidth = w + 4;
        }

        return cachedHeight;
    }

    /**
     * Compute the input mode box rect
     *
     * @return key box
     */
    private Rect getModeBox() {
        // Without a parent the last computed rect is returned; that rect is static and shared by
        // all editors.
        if (getParent() != null) {
            int h = computeKeyWidth();
            int w = cachedWidth;

            //place the box at the right, vertically centered, offset by the widget coordinates
            int x = computeAlignedX(Graphics.RIGHT,
                        getWidth(), w) + getBounds().getX();
            int y = computeAlignedY(Graphics.VCENTER,
                        getHeight(), h) + getBounds().getY();

            cachedBox.setBounds(x, y, w, h);
        }

        return cachedBox;
    }

    private boolean isNotLocked() {
        return !locked;
    }

    /**
     * Paints the editor's display
     *
     * @param g
     */
    public final void paint(Graphics g) {
        if (!isVisible())
            return;

        //allocate the width of the viewable region
        int w = (editing ? getVisibleWidth() : getBounds().width - getHorizontalPadding());
        int h = getBounds().height - getVerticalPadding();

        int x = getX() + getPaddingLeft();
        int y = getY() + getPaddingTop();

        int cx = getCaretX();
        // The caret x is taken before translation, so it shifts along with the text.
        int p = x + cx;

        // computeScroll also updates scrollOffset, so every paint adjusts the scroll.
        int s = -computeScroll();

        Text.pushClip(g);
        try {
            g.clipRect(x, y, w, h);

            //translation to keep the caret in the viewable block
            g.translate(s, 0);

            //highlight the character which is still pending
            if (!appendMode) {

                int cw = getCaretCharWidth();
                int ch = getFont().getHeight() - 1;
                // getCaretX already includes the pending character's width, so the highlight
                // starts cw to the left of the caret.
                Text.fillRect(g, p - cw, y, cw, ch, 0xff0000);
            }

            if (font != null) {
                g.setColor(0xffffff);

                font.drawBuffer(g, x, y, maskBuffer);
            }

            if (isCaseModeActive()) {
                g.setColor(0xffffff);
                g.fillRect(p, y, 2, getFont().getHeight() - 1);
            }

            // The translation is undone before the clip is restored, so later drawing is not
            // shifted.
            g.translate(-s, 0);
        } finally {
            Text.popClip(g);
        }

        // The mode box is drawn only while editing an unlocked editor.
        if (!editing || !isNotLocked())
            return;

        //name of the current input mode
        String desc = keyMap.getLayoutName();

        Rect r = getModeBox();

        Text.drawBox(g, r, 0x276a95, 0xc0c9cc);

        g.setColor(0xffffff);
        int sx = r.getX() + (r.width - defaultFont.getStringWidth(desc)) / 2;
        int sy = r.getY() + (r.height - defaultFont.getStringHeight(desc)) / 2;
        defaultFont.drawString(g, sx, sy, 0, desc);
    }

    /**
     * Returns whether we can add to the current string being edited depending on
     * your input mode and maxlength
     *
     * @return true
     */
    private boolean canAddChar() {
        if (maxLength == 0)
            return true;

        // In overwrite mode the next key replaces the pending character, so a field exactly at
        // maxLength still accepts it.
        if (!appendMode) {
            //for overwrite mode we must not exceed the max length
            if (maskBuffer.length() <= maxLength)
                return true;
        } else {
            if (maskBuffer.length() < maxLength)
                return true;
        }
        return false;
    }

    // ---------------------- ItemActionListeners ---------------------------

    public final boolean onItemClick(Item2 item, int key) {
        boolean consumed = false;

        //'#' switches to the next input mode
        if (editing && !(consumed = handleCommandKey(key)) && key == 35) {
            // Numeric and phone constraints always use layout 5.
            if (inputMode != TextField.PHONENUMBER && inputMode != TextField.NUMERIC) {
                refreshBox();
                requestEdit();
                keyMap.nextLayout();

                setInputMode(keyMap.getLayout());

                // Password fields with a stored layout above 1 are forced to layout 5.
                if (inputMode == TextField.PASSWORD && getStoredMode() > 1)
                    setInputMode(5);
            } else {
                setInputMode(5);
            }
            consumed = true;
        }

        //numeric fields only take digits
        if (editing && !consumed && KeyCodes.isPrintable(key) &&
            (inputMode != TextField.NUMERIC && inputMode != TextField.PHONENUMBER || KeyCodes.isDigit(key))) {
            // A printable key is consumed even when the field is full, so it is not passed on.
            if (canAddChar()) {
                keyMap.onKey(key, true);
            }
            consumed = true;
        }
        return consumed;
    }

    /**
     * Checks whether the left and right keys may be handled by the editor
     *
     * @return
     */
    private boolean canSubmit() {
        // allowEmpty is never changed in this class, so in practice only showHint decides.
        return (showHint && (allowEmpty || super.text.trim().length() > 0));
    }

    /**
     * Handles only the action keys for the editor as consumable events
     *
     */
    private boolean handleCommandKey(int key) {
        boolean consumed = false;

        //must both be in edit mode and the editor must be unlocked
        if (!locked && editing) {
            consumed = true;
            switch (key) {
                case -127:
                    deleteChar(false);
                    break;
                case -36:
                    requestEdit();
                    moveCaret(0);
                    break;
                case -35:
                    // If the text is only spaces, nothing moves and nothing is cut.
                    requestEdit();
                    //move the caret behind the last non whitespace character
                    String text = super.text;
                    int len = text.length() - 1;
                    int pos = len;
                    for (int i = len; i >= 0; i--) {
                        if (text.charAt(i) != ' ') {
                            pos = i;

                            //create a new string with only the valid contents
                            moveCaret(pos + 1);
                            setText(text.substring(0, pos + 1));
                            break;
                        }
                    }
                    break;
                case -8:
                    deleteChar(true);
                    break;
                case 2:
                    if (canSubmit()) {
                        // After a flush deleteBackWord runs one extra time.
                        if (requestEdit()) {
                            deleteBackWord();
                        }
                        deleteBackWord();
                    } else {
                        // Returning false lets the key go on to other handlers.
                        consumed = false;
                    }
                    break;
                case 5:
                    if (canSubmit()) {
                       // A flush replaces the advance, so the caret moves only when nothing was
                       // pending.
                       if (!requestEdit()) {
                           advanceCaret();
                        }
                    } else {
                        consumed = false;
                    }
                    break;
                default:
                    consumed = false;
                    break;
            }
        }

        return consumed;
    }

    public final boolean onItemKey(Item2 item, int key) {
        return handleCommandKey(key);
    }

    public final boolean onItemFocus(Item2 item, int key) {
        boolean consumed = false;

        // Printable keys are consumed even when canAddChar rejects them.
        if (KeyCodes.isPrintable(key)) {
            if (canAddChar()) {
                keyMap.onKey(key, false);
            }
            consumed = true;
        }

        return consumed;
    }

    /**
     * Gets whether the editor is currently editing
     *
     * @return
     */
    final boolean isEditing() {
        return editing;
    }

    /**
     * Sets the edit state
     *
     * @param state
     */
    public final void setEditable(boolean state) {
        //Redraw box
        if (editing != state) {
            // The box is repainted before the flag flips, so its current area is refreshed.
            refreshBox();

            editing = state;
        }
    }

    /**
     * Repaints the input mode box
     */
    private void refreshBox() {
        // Locked editors never draw the box, so they never repaint it.
        if (isNotLocked()) {
            Lock.repaintRect(getModeBox(), 0, 0);
            invalidate();
        }
    }

    /**
     * Starts editing
     *
     */
    final void beginEdit() {
        scrollOffset = 0;

        setEditable(true);

        // Restores the last layout chosen for these constraints.
        setInputMode(getStoredMode());

        // The caret is shown immediately rather than after the first blink period.
        setShift(true);

        //Set caret to the end of the current string
        moveCaret(super.text.length());
    }

    /**
     * Ends editing
     *
     */
    public final void endEdit() {
        // Flushing first keeps the pending character before the text is trimmed.
        requestEdit();

        // Removes the padding spaces added by advanceCaret.
        setText(super.text.trim());

        setShift(false);

        // Fires only on a real end of editing, so a repeated endEdit after focus loss does not
        // notify twice.
        if (editing) {
            fireEvent(9);
        }

        setEditable(false);
    }

    public final void onFocusGained() {
    }

    public final void onFocusLost() {
        endEdit();
    }

    protected final void tick(int tick) {
        if (editing && !locked) {
            //toggle the caret after 500 milliseconds
            pressCount += tick;
            // pressCount adds up the tick milliseconds; setShift sets it back to 0 after each
            // toggle.
            if (pressCount > 500)
                setShift(!isCaseModeActive());
        }

        // The key map is ticked even while not editing.
        keyMap.onTick(tick);
    }

    // ------------------------ Touch screen functions ----------------------------

    public final boolean onPointerPressed(PointerEvent pe) {
        setDragging(false);

        pressHit = hitTest(pe);
        if (!pressHit)
            return false;

        Lock.acquire();

        //Move the caret to the character under the pointer
        int x = toLocalX(pe.translatedX + computeScroll());
        MixedFont f = getFont();
        int sum = 0;
        int i = 0;

        // Uses displayed character widths; a tap past the end leaves i at the length, so the caret
        // goes to the end.
        for (; i < maskBuffer.length(); i++) {
            int width = f.getCharWidth(maskBuffer.charAt(i));
            if (x >= sum && x < sum + width)
                break;

            sum += width;
        }
        moveCaret(i);

        return true;
    }

    /** Set dragging state */
    private void setDragging(boolean isDragging) {
        // beginDrag fires only on the change to dragging, not on every move.
        if (dragging != isDragging) {
            dragging = isDragging;

            if (isDragging)
                Lock.beginDrag();
        }
    }

    public final boolean onPointerDragged(PointerEvent pe) {
        boolean consumed = false;

        if (hitTest(pe) && pressHit) {
            if (!dragging) {
                //start dragging once the pointer moved more than 10 pixels
                int dx = pe.translatedX + pe.deltaX - pe.getLocalX();

                // Squared distance above 100 means more than 10 px in either direction, without a
                // square root.
                if (dx * dx > 100)
                    setDragging(true);
            }

            if (dragging) {

                consumed = true;

                //Compute the shift
                int s = -pe.deltaX;

                int w = getVisibleWidth();

                //The max scroll available to the item
                int range = getFont().getStringWidth(super.text) - w;
                int tx = Text.clamp(scrollOffset + s, range);
                if (scrollOffset != tx) {
                    scrollOffset = tx;
                    invalidate();
                }
            }
        }

        // A drag that is no longer consumed ends the dragging state.
        if (!consumed)
            setDragging(false);

        return consumed;
    }

    public final void onPointerCancel(PointerEvent pe) {
        setDragging(false);
    }

    /**
     * Stops dragging and passes the release on.
     */
    public final boolean onPointerReleased(PointerEvent pe) {
        setDragging(false);

        return super.onPointerReleased(pe);
    }

    // ---------------------- Public methods -----------------------------------

    /**
     * Inserts the indicated key at the caret; when multi is false the
     * character stays pending and will be overwritten by the next one.
     *
     **/
    public final void onCharacter(int key, boolean multi) {
        //don't allow editing on locked positions
        if (locked)
            return;

        char ch = '\0';

        int pos = getCaretPos();
        // In append mode a full field, or a caret at the limit, refuses the character.
        if (appendMode && maxLength != 0 && (maskBuffer.length() >= maxLength || pos >= maxLength))
            return;

        ch = (char) key;

        if (appendMode) {
            insertChar(pos, ch);
        } else {
            //Replace the character at the current position with this letter
            if (pos >= 0 && pos < super.text.length()) {
                StringBuffer str = new StringBuffer(super.text);
                str.setCharAt(pos, ch);
                setText(str.toString());
            }
        }

        // With multi false the next character overwrites this one at the same position.
        appendMode = multi;

        //commit char and advance caret
        if (multi) {
            advanceCaret();
        } else {
            //show the pending char unmasked
            if (inputMode == TextField.PASSWORD) {
                maskBuffer.setCharAt(pos, ch);
            }
        }
    }

    /** Sets the constraints of the field */
    public final void setConstraints(int constraints) {

        // Set before setText below, so phone filtering and masking apply to the existing text.
        this.inputMode = constraints;
        if (constraints == TextField.PHONENUMBER || constraints == TextField.NUMERIC) {
            setInputMode(5);
        }

        setText(super.text);
    }

    /**
     * Gets the constraints of the textField
     *
     * @return
     */
    public final int getConstraints() {
        return this.inputMode;
    }

    /**
     * Gets the table of constraints to input modes, loading it on first use
     *
     */
    private static Hashtable getKeyMap() {
        // Created and loaded once, and shared by every editor.
        if (keyMapTable == null) {
            keyMapTable = new Hashtable();
            loadKeyMap();
        }

        return keyMapTable;
    }

    private static void loadKeyMap() {
        // Without settings the table stays empty and every layout lookup gives 0.
        if (Lock.getSettings() == null)
            return;

        //retrieve all entries from the key map
        Integer entriesCount = (Integer) Lock.getSettings().get("KeyMapNumEntries", new Integer(0));

        Lock.getLogger().debug("entriesCount=" + entriesCount);

        //check if there is stored content
        if (entriesCount != null) {
            //Generate hashkeys and corresponding values
            Hashtable entriesTemplate = new Hashtable();
            // Placeholders of the right type for readAll to fill in.
            Integer order = new Integer(0);
            Integer mode = new Integer(1);

            //populate the template with the entries we need
            for (int elemId = 0; elemId < entriesCount.intValue(); elemId++) {
                entriesTemplate.put("KeyMapEntryKey" + elemId,  order);
                entriesTemplate.put("KeyMapEntryValue" + elemId, mode);
            }

            //read the stored entries into the template
            Lock.getSettings().readAll(entriesTemplate);

            //loop through all our entry/value pairs and store them in the current table
            for (int elemId = 0; elemId < entriesCount.intValue(); elemId++) {
                Integer keyMapKey = (Integer) entriesTemplate.get("KeyMapEntryKey" + elemId);
                // Entries without a stored key are skipped.
                if (keyMapKey != null) {
                    Integer keyMapValue = (Integer) entriesTemplate.get("KeyMapEntryValue" + elemId);

                    keyMapTable.put(keyMapKey, keyMapValue);
                }
            }
        }

    }

    private static void saveKeyMap() {

        if (Lock.getSettings() == null)
            return;

        Hashtable entriesTemplate = new Hashtable();
        Enumeration keys = getKeyMap().keys();

        // The count equals the number of pairs written, numbered from 0 in enumeration order.
        Integer entriesCount = new Integer(getKeyMap().size());
        entriesTemplate.put("KeyMapNumEntries", entriesCount);

        int elemId = 0;
        //loop through and add every key/value pair
        while (keys.hasMoreElements()) {
            Integer key = (Integer) keys.nextElement();
            Integer value = (Integer) getKeyMap().get(key);

            entriesTemplate.put("KeyMapEntryKey" + elemId, key);
            entriesTemplate.put("KeyMapEntryValue" + elemId, value);
            elemId++;
        }

        //commit the changes to storage
        Lock.getSettings().writeAll(entriesTemplate);

    }

    static KeyCodes getKeyCodes(TextEditor editor) {
        return editor.keyMap;
    }
}
