package com.brivolor.acomposer.message.format;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.commonmark.ext.autolink.AutolinkExtension;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * Formatter for Markdown to HTML.
 */
public class MarkdownFormatter implements TextFormatter {
    /**
     * Set once in the constructor and reused for every call to format.
     */
    private Parser parser;
    private HtmlRenderer renderer;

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
            extensions.add(AutolinkExtension.create());
        }

        parser = Parser.builder()
                .extensions(extensions)
                .build();

        renderer = HtmlRenderer.builder()
                .softbreak("<br />\n")
                .extensions(extensions)
                .build();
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
            return renderer.render(parser.parse(original));
        }
    }
}
