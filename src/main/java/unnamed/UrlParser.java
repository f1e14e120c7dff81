/*
 * Splits chat text into a Vector of plain MultilineText pieces and clickable UrlLabel pieces.
 * convertLinks first rewrites complete HTML anchors into one fixed form. parseText then repeatedly
 * asks findUrl for the next plain or anchored URL. For each one it emits the text before it and a
 * UrlLabel, labelled from the anchor when there is one, then cuts the consumed part off the front.
 * regionMatchesAt lets parseText recognise the fixed anchor form around each URL.
 */
package unnamed;

import java.util.Vector;

public final class UrlParser {
    private static final String[] URL_PREFIXES = {
            "http://", "https://", "wap.", "www."
        };
    private static final String[] DOMAIN_SUFFIXES = { ".com", ".ru", ".net", ".info" };
    /**
     * A URL ends at the first of these characters; the quote lets an href value stop at its
     * closing quote.
     */
    private static final char[] DELIMITERS = { ' ', '\n', '"', '\t' };
    private static char[] ATTR_EQUALS = { '=' };

    // the earliest place in the text where one of the parts stands, or -1
    private static int firstIndexOf(String text, String[] parts) {
        int first = -1;

        for (int i = 0; i < parts.length; ++i) {
            int index = text.indexOf(parts[i]);

            if (index >= 0 && (first < 0 || index < first)) {
                first = index;
            }
        }
        return first;
    }

    /**
     * Starts at the earliest known prefix. Without one, it finds the earliest known domain suffix
     * and walks back to just after the previous delimiter. It ends at the next delimiter or at the
     * end of the text. For "see mysite.com now": there is no prefix, ".com" is at 10, the space at
     * 3 gives start 4, the space at 14 gives end 14, and the result is "mysite.com".
     */
    private static String findUrl(String text) {
        int startIndex = firstIndexOf(text, URL_PREFIXES);
        int endIndex = -1;

        if (startIndex < 0) {
            endIndex = firstIndexOf(text, DOMAIN_SUFFIXES);

            if (endIndex >= 0) {
                for (int i = endIndex - 1; i >= 0; --i) {
                    char testChar = text.charAt(i);
                    boolean isDelimeter = false;

                    for (int j = 0; j < DELIMITERS.length; ++j) {
                        if (testChar == DELIMITERS[j]) {
                            isDelimeter = true;

                            break;
                        }
                    }

                    if (isDelimeter) {
                        startIndex = i;

                        break;
                    }
                }

                // If no delimiter precedes the suffix, startIndex is still -1 here and becomes 0,
                // so the URL begins at the start of the text.
                startIndex++;
            }
        }

        if (startIndex >= 0) {
            int textLength = text.length();
            int delimiterIndex = -1;

            // With a prefix, endIndex is still -1, so the search starts at the prefix; with a
            // suffix, it starts at the suffix.
            for (int i = Math.max(startIndex, endIndex); i < textLength; ++i) {
                char testChar = text.charAt(i);
                boolean isDelimeter = false;

                for (int j = 0; j < DELIMITERS.length; ++j) {
                    if (testChar == DELIMITERS[j]) {
                        isDelimeter = true;

                        break;
                    }
                }

                if (isDelimeter) {
                    delimiterIndex = i;

                    break;
                }
            }

            endIndex = delimiterIndex >= 0 ? delimiterIndex : text.length();
        }

        if (startIndex != -1 && endIndex != -1) {
            return text.substring(startIndex, endIndex);
        } else {
            return null;
        }
    }

    /**
     * Copies the text through a TextCursor. Each '<' that begins a complete anchor, either <a
     * href="u">label</a> with a or A in the closing tag or <a href="u"/>, is written back in
     * exactly that form. Any other or incomplete tag is copied unchanged up to where the cursor
     * stopped, and the text after the last processed tag is appended at the end.
     */
    private static String convertLinks(String text) {
        StringBuffer htmlBuffer = new StringBuffer();
        TextCursor textCursor = new TextCursor(text);

        int lastTokenPosition = 0;

        // Search for HTML links:
        while (textCursor.skipTo('<')) {
            int linkPosition = textCursor.position();

            if (textCursor.hasNext()) {
                char symbol;
                boolean closed = false;
                String url = null;
                String label = null;

                if (textCursor.matchName("a") &&
                        textCursor.matchAttribute("href", ATTR_EQUALS) &&
                        textCursor.skipChar('=') && textCursor.skipChar('"')) {
                    int urlPosition = textCursor.position();

                    if (textCursor.skipTo('"')) {
                        url = textCursor.getString().substring(urlPosition, textCursor.position());

                        if (textCursor.hasNext()) {
                            symbol = textCursor.nextChar();

                            if (symbol == '/') {
                                if (textCursor.nextChar() == '>') {
                                    closed = true;
                                }
                            } else if (symbol == '>') {
                                int labelPosition = textCursor.position();

                                if (textCursor.skipTo('<')) {
                                    label = textCursor.getString()
                                                      .substring(labelPosition,
                                            textCursor.position());

                                    if (textCursor.hasNext() &&
                                            textCursor.nextChar() == '/') {
                                        symbol = textCursor.nextChar();

                                        if ((symbol == 'a' || symbol == 'A') &&
                                                textCursor.nextChar() == '>') {
                                            closed = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // parseText tests for this exact output with regionMatchesAt, so the two forms
                // must stay in step with it.
                if (closed) {
                    htmlBuffer.append(textCursor.getString().substring(lastTokenPosition,
                            linkPosition));

                    if (label != null) {
                        htmlBuffer.append("<a href=\"" + url + "\">" + label +
                            "</a>");
                    } else {
                        htmlBuffer.append("<a href=\"" + url + "\"/>");
                    }
                } else {
                    htmlBuffer.append(textCursor.getString().substring(lastTokenPosition,
                            textCursor.position()));
                }

                lastTokenPosition = textCursor.position();
            }
        }

        // Append last string:
        htmlBuffer.append(textCursor.getString().substring(lastTokenPosition));

        return htmlBuffer.toString();
    }

    /**
     * Case-insensitive. An offset before the start, or a match running past the end, gives false;
     * this covers a URL found at index 0.
     */
    private static boolean regionMatchesAt(String string, String match, int offset) {
        if (offset >= 0 && offset + match.length() <= string.length()) {
            return string.substring(offset, offset + match.length()).equalsIgnoreCase(match);
        }

        return false;
    }

    public static Vector parseText(String text) {
        Vector result = new Vector();

        String htmlSource = convertLinks(text);
        String url;

        while ((url = findUrl(htmlSource)) != null) {
            UrlLabel urlLabel = new UrlLabel(url);
            int linkPosition = htmlSource.indexOf(url);
            int labelPosition = linkPosition + url.length();

            // The text before the anchor, possibly empty, becomes its own piece, so the anchor
            // markup itself is never shown.
            if (regionMatchesAt(htmlSource, "<a href=\"",
                        linkPosition - "<a href=\"".length())) {
                result.addElement(new MultilineText(
                        htmlSource.substring(0,
                            linkPosition - "<a href=\"".length())));

                // A self-closing anchor keeps the URL as the visible text. An anchor ending in ">
                // takes the text up to the next '<' as its label and skips "</a>" when present, or
                // only the '<' otherwise.
                if (regionMatchesAt(htmlSource, "\"/>", labelPosition)) {
                    labelPosition += "\"/>".length();
                } else if (regionMatchesAt(htmlSource, "\">", labelPosition)) {
                    int nextTagPosition = htmlSource.indexOf('<',
                            labelPosition + "\">".length());

                    if (nextTagPosition >= 0) {
                        urlLabel.setText(htmlSource.substring(labelPosition +
                                "\">".length(), nextTagPosition));

                        if (regionMatchesAt(htmlSource, "</a>", nextTagPosition)) {
                            labelPosition = nextTagPosition + "</a>".length();
                        } else {
                            labelPosition = nextTagPosition + 1;
                        }
                    }
                }
            } else {
                result.addElement(new MultilineText(
                        htmlSource.substring(0, linkPosition)));
            }

            result.addElement(urlLabel);
            // Everything up to labelPosition is consumed, so the next findUrl call starts after
            // this link.
            htmlSource = htmlSource.substring(labelPosition);
        }

        // A trailing piece that is only whitespace is dropped, while the pieces before each URL
        // are kept even when empty.
        if (htmlSource.trim().length() > 0) {
            result.addElement(new MultilineText(htmlSource));
        }

        return result;
    }
}
