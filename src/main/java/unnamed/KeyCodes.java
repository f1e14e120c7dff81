package unnamed;

/**
 * Multi-tap input. Repeated presses of a digit key cycle through that key's characters. The
 * pending character is committed by another key, by 800 ms without input, or by flush.
 */
final public class KeyCodes {
    // characters available on each key, one table per layout
    private static String charTables[] = {
            " .,'?!\"1-()@/:_ABCDEFGHIJKLMNOPQRSTUVWXYZ",
            " .,'?!\"1-()@/:_abcdefghijklmnopqrstuvwxyz",
            " .,'?!\"1-()@/:_\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f",
            " .,'?!\"1-()@/:_\u0430\u0431\u0432\u0433\u0434\u0435\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f",
            " .,1:;!?-+=/*_()<>#$%'\"@",
            "0123456789"
    };
    /**
     * Start of each key's characters in its table. Each row of charWidths must sum to the length
     * of its table, and all rows must be as long as the first.
     */
    private static int[][] charOffsets = null;
    // number of characters on each key '0'..'9', per layout
    private static final int[][] charWidths = new int[][]{
            {" ".length(), ".,'?!\"1-()@/:_".length(), 3, 3, 3, 3, 3, 4, 3, 4}, //CAP
            {" ".length(), ".,'?!\"1-()@/:_".length(), 3, 3, 3, 3, 3, 4, 3, 4}, //SMALL
            {" ".length(), ".,'?!\"1-()@/:_".length(), 4, 4, 4, 4, 4, 4, 4, 4}, //CAP_CYR
            {" ".length(), ".,'?!\"1-()@/:_".length(), 4, 4, 4, 4, 4, 4, 4, 4}, //SMALL_CYR
            {1, 3, 2, 2, 3, 3, 2, 2, 2, 4}, //SYMBOL
            {1, 1, 1, 1, 1, 1, 1, 1, 1, 1} //NUM
    };

    static {
        int max = charWidths.length;
        int maxj = charWidths[0].length;

        charOffsets = new int[max][maxj];
        for (int i = 0; i < max; i++) {
            int offset = 0;
            for (int j = 0; j < maxj; j++) {
                // Offsets are running sums. In the lower-case Latin layout: '0' at 0, '1' at 1,
                // '2' at 1+14=15 ('a'), '3' at 18.
                charOffsets[i][j] = offset;
                offset += charWidths[i][j];
            }
        } // create an offset matrix, easier for searching in multitap
    }

    public static String[] modeNames = new String[]{"ABC", "abc", "\u0410\u0411\u0412", "\u0430\u0431\u0432", "@$#", "123"};

    /**
     * Index 0..5 into charTables, charWidths and modeNames.
     */
    private int layout = 1; // mode state
    private int[] layoutOrder = null;
    private final Listener listener;

    private int idleTime = 0; // time since last press
    private boolean keyHeld = false; // if last key is held or released
    private int lastKey = -1; // last pressed or -1 when idle
    private int pressCount = 0; // how many times the last lastKey is pressed
    private int currentChar = -1; // current pressed character to display
    private boolean longPressed = false; // true after longpress, pressCount updated to charCount

    public KeyCodes(Listener listener) {
        this.listener = listener;
    }

    private int getCycleLength(int key) {
        if (!isDigit(key) || layout == 5)
            return 1; // cycleCount is 1 for non-digit keys and in the digit layout
        // '9' has no next key, so its characters run to the end of the table.
        int targetchar = key < '9' ? charOffsets[layout][key - '0' + 1] - 1 : charTables[layout].length() - 1;//find the last char
        int charcount = targetchar - getCharOffset(key) + 1; // number of chars in this cycle
        // Lower-case Latin '2': characters 15..17, so the count is 3 and the cycle is 4 ('a', 'b',
        // 'c', '2'). '1' has 14 characters and a cycle of 14.
        int cycleCount = 1 + charcount; // the digit itself ends the cycle
        if (key == '1') cycleCount--; // '1' is already part of its table
        return cycleCount;
    }

    public static final boolean isDigit(int keyCode) {
        return (keyCode >= '0' && keyCode <= '9');
    }

    public static final boolean isPrintable(int charCode) {
        return (charCode >= 0x0020 && charCode <= 0x007E) || (charCode >= 0x0410 && charCode <= 0x042F) || (charCode >= 0x0430 && charCode <= 0x044F)
                || charCode == 0x0451 || charCode == 0x0401;
    }

    private int getCharOffset(int key) {
        return charOffsets[layout][key - '0'];//digit's offset starts at 0
    }

    private void computeCurrentChar() {
        int result = -1;
        if (lastKey != -1 && pressCount > 0) {
            int cycleCount = getCycleLength(lastKey);
            // Presses wrap around: the 5th press of that '2' gives (5-1)%4=0, 'a' again.
            int cycle_curr = (pressCount - 1) % cycleCount;
            if (isDigit(lastKey) && (cycle_curr < cycleCount - 1 || lastKey == '1')) // a character from the key's table
            {
                int index = getCharOffset(lastKey) + cycle_curr;
                result = charTables[layout].charAt(index);
            } else {
                result = lastKey; // end of the cycle or non-digit key: the key code itself
            }
        }
        currentChar = result;
    }

    /**
     * The character is computed before clear, which sets lastKey to -1. It is sent with committed
     * true.
     */
    private void commitChar() {
        longPressed = false;
        computeCurrentChar();
        clear();
        if (listener != null) {
            listener.onCharacter(currentChar, true);
        }
    }

    public final synchronized boolean isIdle() {
        if (lastKey == -1) {
            return true;
        } else return false;
    }

    public final synchronized void flush() {
        if (!isIdle()) {
            commitChar(); // fire the un-commited character
        }
    }

    public final synchronized void onKey(int keyCode, boolean repeated) {
        if (repeated && (keyCode != lastKey || !longPressed)) {
            if (lastKey != -1 &&
                    (keyCode != lastKey || !isDigit(keyCode) && keyCode != '#' && keyCode != '*' ||
                            getCycleLength(keyCode) < 2)) {
                // if is non-digit or next key or the key has cycleCount < 2, commit current then process next
                commitChar();
            }
            lastKey = keyCode;
            pressCount++;
            computeCurrentChar();
            if (listener != null) {
                listener.onCharacter(currentChar, false);
            }
        }

        // After a long press the idle time keeps running, so the character commits 800 ms later
        // even while the key is held.
        if (!longPressed) {
            idleTime = 0;
        }
        keyHeld = repeated;
    }

    public final synchronized void onTick(int elapsed) {
        if (!isIdle()) {
            idleTime += elapsed;
            // After 800 ms, a held key becomes a long press once; otherwise the pending character
            // is committed.
            if (idleTime > 800) {
                if (keyHeld && !longPressed) {
                    idleTime = 0;
                    longPressed = true;
                    // A long press jumps to the end of the cycle, which is the digit itself.
                    pressCount = getCycleLength(lastKey);
                    if (lastKey == '1') {
                        int index = getCharOffset('1');
                        // For '1' in lower-case Latin the offset is 1 and '1' sits at index 7, so
                        // pressCount is 7 and the index is 1+6=7.
                        pressCount = charTables[layout].indexOf('1', index) - index + 1;
                    }
                    computeCurrentChar();
                    if (listener != null) {
                        listener.onCharacter(currentChar, false);
                    }
                } else {
                    commitChar();
                }
            }
        }
    }

    /**
     * longPressed and currentChar are left as they are; commitChar resets longPressed.
     */
    private synchronized void clear() {
        lastKey = -1;
        pressCount = 0;
        keyHeld = false;
        idleTime = 0;
    }

    public final void nextLayout() {
        if (layoutOrder != null && layoutOrder.length > 0) {
            int pos = -1;
            for (int i = 0; i < layoutOrder.length; i++) {
                if (layoutOrder[i] == layout) {
                    pos = i;
                    break;
                }
            }
            // If the current layout is not in the order, pos stays -1 and the first entry is
            // chosen.
            setLayout(layoutOrder[(pos + 1) % layoutOrder.length]);
        } else
        {
            layout++;
            if (layout >= 6) {
                layout = 0;
            }
        }
    }

    public final void setLayoutOrder(int[] order) {
        this.layoutOrder = order;
        // A null or empty order keeps the current layout, and nextLayout then cycles through all
        // six.
        if (layoutOrder == null || layoutOrder.length <= 0)
            return;
        boolean contains = false;
        for (int i = 0; i < layoutOrder.length; i++) {
            if (layoutOrder[i] == layout) {
                contains = true;
                break;
            }
        }
        if (!contains) {// if current keypad is not in the given array
            setLayout(layoutOrder[0]);
        }
    }

    public final int getLayout() {
        return layout;
    }

    public final void setLayout(int layout) {
        // Out-of-range values are ignored.
        if (layout >= 0 & layout < 6) {
            this.layout = layout;
        }
    }

    public final String getLayoutName() {
        return modeNames[layout];
    }
}
