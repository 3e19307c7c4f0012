package com.brivolor.common.html.preview

/**
 * Implementations run after the standard preview fields are filled, and they may overwrite any of
 * them.
 */
interface PreviewProcessor {

    /**
     * Processes the given source with the baseUri into the preview.
     *
     * @param source  The HTML source.
     * @param baseUri The URI the HTML came from, used to make relative links in the HTML absolute.
     * @param preview The preview instance.
     */
    fun process(source: String, baseUri: String, preview: Preview)
}
