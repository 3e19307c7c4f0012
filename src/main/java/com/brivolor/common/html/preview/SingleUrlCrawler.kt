package com.brivolor.common.html.preview

import com.b.a.a.a.a.b_2

/** Yields only the single URL it was created with, whatever text it is given. */
class SingleUrlCrawler : b_2 {
    private val urls: ArrayList<String>

    constructor(url: String) {
        urls = ArrayList()
        urls.add(url)
    }

    /**
     * The text is ignored, and every call returns the same list.
     */
    override fun a(textToCrawlForUrls: String): List<String> {
        return urls
    }
}
