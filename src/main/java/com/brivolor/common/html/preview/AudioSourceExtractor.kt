/*
 * Sets a preview's audio URL from HTML: the first audio element's src, resolved against baseUri,
 * or else its first source child's src.
 */
package com.brivolor.common.html.preview

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

class AudioSourceExtractor : PreviewProcessor {

    override fun process(source: String, baseUri: String, preview: Preview) {
        val doc: Document? = Jsoup.parse(source, baseUri)

        doc?.let {
            val audioTag: Element? = it.getElementsByTag("audio").first()

            audioTag?.let {
                preview.audioSourceUrl = it.absUrl("src")

                // absUrl gives an empty string when src is missing or cannot be made absolute, so
                // empty means fall back to the source child.
                if (preview.audioSourceUrl.isNullOrEmpty()) {
                    val sourceTag: Element? = it.getElementsByTag("source").first()

                    sourceTag?.let {
                        preview.audioSourceUrl = it.absUrl("src")
                    }
                }
            }
        }
    }
}
