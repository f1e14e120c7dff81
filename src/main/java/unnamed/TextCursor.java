package unnamed;

/** A cursor over a text for UrlParser's scan of HTML links: position is the next unread character. */
final class TextCursor {
    private final String text;
    private int pos;

    TextCursor(String text) {
        this.text = text;
    }

    final String getString() {
        return text;
    }

    final int position() {
        return pos;
    }

    final boolean skipTo(char c) {
        while (pos < text.length() && text.charAt(pos) != c) {
            pos++;
        }
        return pos < text.length();
    }

    final boolean hasNext() {
        pos++;
        return pos < text.length();
    }

    final char nextChar() {
        return pos < text.length() ? text.charAt(pos++) : (char) 0;
    }

    final boolean skipChar(char c) {
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    final boolean matchName(String name) {
        int end = pos + name.length();
        if (text.regionMatches(true, pos, name, 0, name.length())
                && (end >= text.length() || !isNameChar(text.charAt(end)))) {
            pos = end;
            return true;
        }
        return false;
    }

    final boolean matchAttribute(String name, char[] terminators) {
        skipSpaces();
        if (!matchName(name)) {
            return false;
        }
        skipSpaces();
        for (int i = 0; pos < text.length() && i < terminators.length; i++) {
            if (text.charAt(pos) == terminators[i]) {
                return true;
            }
        }
        return false;
    }

    private void skipSpaces() {
        while (pos < text.length() && text.charAt(pos) <= ' ') {
            pos++;
        }
    }

    private static boolean isNameChar(char c) {
        return Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c) || c == '-';
    }
}
