package com.brivolor.acomposer.message.format;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.a.d.d_2;
import org.a.e.a.g;

/**
 * Formatter for Markdown to HTML.
 */
public class MarkdownFormatter implements TextFormatter {
    /**
     * Set once in the constructor and reused for every call to format.
     */
    private d_2 parser;
    private g renderer;

    /**
     * Options for the formatter.
     */
    public enum Option {
        /**
         * No options.
         */
        NONE,

        /**
         * Format text of the form protocol:// as HTML links.
         *
         * This is not the markdown default behavior.
         */
        AUTOLINK
    }

    /**
     * Create MarkdownFormatter.
     */
    public MarkdownFormatter() {
        this(EnumSet.of(Option.NONE));
    }

    /**
     * Create MarkdownFormatter with options.
     * @param options The options to use when formatting.
     */
    public MarkdownFormatter(final EnumSet<Option> options) {
        // The same extension list goes to both the parser and the renderer builders.
        final List extensions = new ArrayList<>();

        // Only AUTOLINK adds an extension. NONE or an empty set leaves the list empty.
        if (options.contains(Option.AUTOLINK)) {
            extensions.add(org.a.a.a.a_2.a());
        }

        parser = d_2.a()
                .a(extensions)
                .a();

        renderer = g.a()
                .a("<br />\n")
                .a(extensions)
                .a();
    }

    /**
     * Format markdown text as HTML.
     * @param original The original text in markdown.
     * @return The text formatted as HTML
     */
    @Override
    public String format(final String original) {
        // Null and empty input return early, as TextFormatter requires, so the parser never sees
        // them.
        if (original == null) {
            return null;
        } else if (original.isEmpty()) {
            return "";
        } else {
            return renderer.a(parser.a(original));
        }
    }
}
