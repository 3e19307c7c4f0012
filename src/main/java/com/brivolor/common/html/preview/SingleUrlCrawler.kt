package com.brivolor.common.html.preview

import com.zalreren.image.UrlExtractor

/** Yields only the single URL it was created with, whatever text it is given. */
class SingleUrlCrawler : UrlExtractor {
    private val urls: ArrayList<String>

    constructor(url: String) {
        urls = ArrayList()
        urls.add(url)
    }

    /**
     * The text is ignored, and every call returns the same list.
     */
    override fun extractUrls(textToCrawlForUrls: String): List<String> {
        return urls
    }
}
