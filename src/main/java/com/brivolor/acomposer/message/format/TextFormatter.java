package com.brivolor.acomposer.message.format;

/**
 * A transformation function for text.  Useful for adding formatting such as markdown.
 */
public interface TextFormatter {
    /**
     * Format the text using this formatter.
     * @param original Text to be formatted.
     * @return Formatted text or null if the input is null.  Will return the empty
     * string if the input is empty.  Never returns a null string except if the input
     * is null.
     */
    String format(String original);
}
