package com.brivolor.common.html.preview

import android.content.Intent
import android.net.Uri
import android.util.Patterns
import com.brivolor.acomposer.attachment.ConcreteDestination
import com.brivolor.acomposer.attachment.PreviewMediaItem
import com.brivolor.acomposer.attachment.SimpleDestination
import com.brivolor.acomposer.di2.AppSingletons
import com.brivolor.acomposer.message.CurateMessageManager
import com.brivolor.acomposer.message.MessageRepository
import com.zalreren.image.ExtractListener
import com.zalreren.image.ImageResult
import com.zalreren.image.TextCrawler
import java.util.Locale
import java.util.UUID

/**
 * Generates [Preview] instances for web pages and handles intents carrying shared text, URLs
 * or files, adding the result to the message identified by the request UUID.
 */
open class PreviewGenerator @JvmOverloads constructor(private val processorExtensions: List<PreviewProcessor>? = null) {

    /**
     * Turns the crawler result into a Preview and reports it through exactly one listener
     * callback.
     */
    class PreviewCallback(
            private val listener: PreviewListener,
            private val requestStartTime: Long,
            private val processorExtensions: List<PreviewProcessor>?) : ExtractListener {

        override fun onPre() { /* no-op */
        }

        override fun onPos(sourceContent: ImageResult?, failed: Boolean) {
            val preview = Preview()
            val end = System.currentTimeMillis()
            // For example, a start at 1000 ms and an end at 1450 ms give 450.
            val elapsed = (end - requestStartTime)
            preview.generationTime = elapsed
            if (failed) {
                // This must come after generationTime is assigned, because that setter marks the
                // preview as generated.
                preview.clearGenerated()
                listener.onPreviewFailed(preview)
            } else if (sourceContent!!.url != "") {
                preview.description = sourceContent.description
                preview.imageURLs = sourceContent.images
                preview.source = sourceContent.sourceUrl
                preview.title = sourceContent.title
                preview.url = sourceContent.url

                // Extensions run in list order after the standard fields are set and before the
                // listener, so they may overwrite any of them.
                if (this.processorExtensions != null)
                    for (extension in this.processorExtensions)
                        extension.process(sourceContent.html, sourceContent.url, preview)

                listener.onPreviewReady(preview)
            } else {
                preview.clearGenerated()
                listener.onPreviewFailed(preview)
            }
        }
    }

    /**
     * Adds a finished preview to the message identified by [uuidString].
     */
    class WebContentPreviewGeneratorListener(
            private val messageRepository: MessageRepository,
            private val previewGenerator: PreviewGenerator,
            private val uuidString: String) : PreviewListener {

        override fun onPreviewReady(preview: Preview) {
            // If the UUID does not parse, nothing is added, but the request is still unregistered
            // below.
            parseUuid(uuidString)?.let { id ->
                if (preview.isImageOnly && preview.imageURLs != null) {
                    // the preview has nothing but images, so add the first one as a link
                    messageRepository.addLink(id, SimpleDestination(preview.imageURLs!![0]))
                } else {
                    // there was more information in the preview than an image, so add the
                    // whole preview
                    messageRepository.addAttachment(id, PreviewMediaItem(preview))
                }
            }
            previewGenerator.unregisterRequest(uuidString)
        }

        /**
         * A failed preview adds nothing to the message, but the request is still released.
         */
        override fun onPreviewFailed(preview: Preview) = previewGenerator.unregisterRequest(uuidString)
    }

    /**
     * Returns the distinct URLs in the text that start with "http", in order of appearance.
     */
    open fun extractUrls(text: String?): List<String> {
        val urls = ArrayList<String>()
        if (text != null) {
            val m = Patterns.WEB_URL.matcher(text)
            while (m.find()) {
                val url = m.group()
                // The check ignores case, so https and HTTP match too. Bare domains that WEB_URL
                // also finds are dropped.
                if (url.toLowerCase(Locale.getDefault()).startsWith("http")) {
                    // Repeats keep their first position. Null text gives an empty list.
                    if (!urls.contains(url)) {
                        urls.add(url)
                    }
                }
            }
        }
        return urls
    }

    private fun firstUrlOf(rawText: String?, descriptionText: String?): String? {
        val richUrls = extractUrls(rawText)
        // The second text is searched only when the first one contains no URL.
        val urlList = if (richUrls.isEmpty()) extractUrls(descriptionText) else richUrls
        return if (urlList.isEmpty()) null else urlList[0]
    }

    open fun fetchPreview(url: String, listener: PreviewListener) {
        val crawler = this.createCrawler()
        val callback = PreviewCallback(listener, System.currentTimeMillis(), processorExtensions)
        try {
            // the crawler only looks at the given URL
            crawler.setUrlExtractor(SingleUrlCrawler(url))
            crawler.makePreview(callback, url, 1)
        } catch (e: Error) {
            callback.onPos(null, true)
        }
    }

    /**
     * creates the crawler that fetches the URLs and associated data.
     */
    protected open fun createCrawler(): TextCrawler {
        return TextCrawler()
    }

    open fun registerRequest(requestIdentifier: String) {
        // This keeps the shared list free of duplicate identifiers.
        if (!isRequestRegistered(requestIdentifier)) {
            activeRequestIds.add(requestIdentifier)
        }
    }

    fun isRequestRegistered(requestIdentifier: String): Boolean = activeRequestIds.contains(requestIdentifier)

    open fun unregisterRequest(requestIdentifier: String?) {
        if (requestIdentifier != null) {
            activeRequestIds.remove(requestIdentifier)
        }
    }

    private fun tryTextPreview(rawText: String?, descriptionText: String?, requestIdentifier: String): Boolean {
        val frontDocLink = firstUrlOf(rawText, descriptionText)
        if (frontDocLink != null) {
            return fetchPreviewForRequest(requestIdentifier, frontDocLink)
        }
        // string needs to be handled elsewhere
        return false
    }

    private fun fetchPreviewForRequest(requestIdentifier: String, frontDocMessageLink: String): Boolean {
        val messageRepository = AppSingletons.getMessages()
        val listener = WebContentPreviewGeneratorListener(messageRepository, this, requestIdentifier)
        fetchPreview(frontDocMessageLink, listener)
        return true
    }

    /**
     * Adds the text of the request as content, with the title removed from the start of the
     * description. Always returns true.
     */
    private fun deliverTextPreview(rawText: String?, descriptionText: String?, title: String?, requestIdentifier: String?): Boolean {
        // A non-empty descriptionText takes precedence over rawText as the description.
        var descr = if (descriptionText != null && !descriptionText.isEmpty()) descriptionText else rawText

        // if the description starts with the title, remove the title from it
        if (title != null
                && !title.isEmpty()
                && descr != null
                && !descr.isEmpty()
                && descr.toLowerCase(Locale.getDefault()).startsWith(title.toLowerCase(Locale.getDefault()))) {
            // The comparison ignores case, but the cut uses the title length. For example, title
            // "News" and description "news today" leave " today".
            descr = descr.substring(title.length)
        }

        // add the destination through the CurateMessageManager
        val destination = ConcreteDestination<ConcreteDestination<*>>(title, descr)
        // With no identifier the content goes to the current message. An unparseable identifier
        // adds nothing.
        if (requestIdentifier == null) {
            CurateMessageManager.getInstance().addContent(destination)
        } else {
            val id = parseUuid(requestIdentifier)
            id?.let { CurateMessageManager.getInstance().addContent(id, destination) }
        }

        this.unregisterRequest(requestIdentifier)
        return true
    }

    /**
     * Handles an intent carrying shared content, identified by its UUID extra.
     */
    fun handleIntent(intent: Intent) {
        // An intent without the UUID extra is rejected with IllegalArgumentException.
        val requestIdentifier = intent.getStringExtra("com.brivolor.acomposer.preview.UUID_EXTRA")
                ?: throw IllegalArgumentException("PreviewGenerator must be provided an Intent that specifies a UUID extra with the key: com.brivolor.acomposer.preview.UUID_EXTRA")
        // If this identifier is already in flight, the intent is ignored.
        if (!this.isRequestRegistered(requestIdentifier)) {
            this.registerRequest(requestIdentifier)

            // attempt to handle the extracted data
            val descriptionText = intent.getStringExtra("com.brivolor.acomposer.preview.DESCRIPTION")
            val rawText = intent.getStringExtra("com.brivolor.acomposer.preview.RAW_TEXT")
            val titleText = intent.getStringExtra("com.brivolor.acomposer.preview.TITLE")
            val rawUri: Uri? = intent.getParcelableExtra("com.brivolor.acomposer.preview.RAW_URI_EXTRA")

            // based on whether or not we have a raw URI or raw text decide what state we are in
            // and build the preview as appropriately
            val handled: Boolean = if (rawUri == null) {
                // deliverTextPreview always returns true, so the text path always counts as
                // handled.
                tryTextPreview(rawText, descriptionText, requestIdentifier) || deliverTextPreview(rawText, descriptionText, titleText, requestIdentifier)
            } else {
                // Local content and file URIs are queued as images, or left unhandled when the
                // identifier is not a UUID. Any other scheme is fetched as a web page.
                if ("content" == rawUri.scheme || "file" == rawUri.scheme) {
                    parseUuid(requestIdentifier)?.let { AppSingletons.getImages().enqueue(it) } ?: false
                } else {
                    fetchPreviewForRequest(requestIdentifier, rawUri.toString())
                }
            }

            if (!handled) {
                // the message is unhandled
                this.unregisterRequest(requestIdentifier)
            }
        }
    }

    companion object {
        /** The list of currently active request IDs  */
        private val activeRequestIds = ArrayList<String>()

        /** Parses the string as a UUID, returning null if it is not a valid one. */
        private fun parseUuid(uuidString: String): UUID? {
            return try {
                UUID.fromString(uuidString)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
