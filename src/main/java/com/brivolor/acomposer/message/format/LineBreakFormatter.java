package com.brivolor.acomposer.message.format;

/**
 * Formatter to convert line breaks into HTML <br/>.
 */
public class LineBreakFormatter implements TextFormatter {
    @Override
    public String format(final String original) {
        // "\\n" is a regex for a single newline, so "a\nb" becomes "a<br/>b", and null passes
        // through unchanged.
        return original != null ? original.replaceAll("\\n", "<br/>") : null;
    }
}
