/*
 * Splits text into tokens separated by any character in a delimiter set, using a read position
 * that only moves forward. Skipping is switched on at construction, so a run of delimiters between
 * two tokens counts as one separator. hasMoreTokens and nextToken lock on the instance, and
 * hasMoreTokens itself advances past delimiters. remainder returns the unread text, which
 * InfoField.parse uses for its string field.
 */
package net.mivetix.engine.tokenizer;

public final class StringTokenizer {

    private boolean skipDelimiters = false;
    private int position = 0;
    private String text;
    private String delimiters;

    public StringTokenizer(String stringToTokenize, String delimiters) {
        this.text = stringToTokenize;
        this.delimiters = delimiters;
        skipDelimiters = true;
    }

    private boolean isAtEnd() {
        return position >= text.length();
    }

    private void skipDelimiterChars() {
        while (!isAtEnd()) {
            char ch = text.charAt(position);
            if (delimiters.indexOf(ch) != -1) {
                ++position;
            } else {
                return;
            }
        }
    }

    public final String remainder() {
        if (isAtEnd()) {
            return "";
        }
        return text.substring(position);
    }

    public final boolean hasMoreTokens() {
        synchronized (this) {
            boolean hasMore = false;
            if (!isAtEnd()) {
                if (skipDelimiters) {
                    // hasMoreTokens moves position past delimiters, so calling it changes where
                    // remainder starts.
                    skipDelimiterChars();
                }
                if (!isAtEnd()) {
                    hasMore = true;
                }
            }
            return hasMore;
        }
    }

    public final String nextToken() {
        synchronized (this) {
            if (isAtEnd()) {
                // A null return, not an exception, marks the end; callers check hasMoreTokens
                // first or handle null.
                return null;
            }
            if (skipDelimiters) {
                skipDelimiterChars();
            }
            int minIndex = -1;
            for (int i = 0; i < delimiters.length(); ++i) {
                char delim = delimiters.charAt(i);
                // The nearest delimiter of any kind ends the token. For delimiters " ," on "a,b c"
                // at position 0, space is at 3 and comma at 1, so the token is "a" and position
                // becomes 2.
                int tmpIndex = text.indexOf(delim, position);
                if (minIndex == -1 || (tmpIndex != -1 && tmpIndex < minIndex)) {
                    minIndex = tmpIndex;
                }
            }
            if (minIndex == -1) {
                // No delimiter lies ahead, so the rest of the text is the final token and position
                // jumps to the end.
                String tmp = text.substring(position);
                position = text.length();
                return tmp;
            } else {
                String tmp = text.substring(position, minIndex);
                position = minIndex + 1;
                if (skipDelimiters) {
                    // Trailing delimiters are skipped now, so remainder and the next hasMoreTokens
                    // start at the next token's first character.
                    skipDelimiterChars();
                }
                return tmp;
            }
        }
    }

}
