/*
 * Builds an HTML message body by filling string-resource templates, choosing one template per
 * block: media previews, blocks that have an alias but no address (image template), and all other
 * blocks. Block bodies come from the block's address text. When markdownEnabled is true, that text
 * goes through an autolinking markdown formatter; otherwise it goes through a line-break
 * formatter. Rendering also writes each preview's enabled flag, and the flag of Toggleable
 * addressable blocks, to say whether the text holds real markdown. The markdown formatters exist
 * only when markdownEnabled is true, so renderMarkdown and hasMarkdown may only be reached on that
 * path.
 */
package com.brivolor.acomposer.content

import android.content.Context
import android.text.TextUtils
import com.brivolor.acomposer.ComposerApplication
import com.brivolor.acomposer.R
import com.brivolor.acomposer.attachment.Addressable
import com.brivolor.acomposer.attachment.Aliasable
import com.brivolor.acomposer.attachment.Destination
import com.brivolor.acomposer.attachment.Labeled
import com.brivolor.acomposer.attachment.MediaItem
import com.brivolor.acomposer.attachment.PreviewMediaItem
import com.brivolor.acomposer.attachment.Toggleable
import com.brivolor.acomposer.message.format.LineBreakFormatter
import com.brivolor.acomposer.message.format.MarkdownFormatter
import com.brivolor.acomposer.message.format.TextFormatter
import java.util.EnumSet

class MarkdownMessageRenderer(private val markdownEnabled: Boolean) : MessageRenderer() {

    companion object {
        /**
         * hasMarkdown compares the formatter's output against this wrapper. For example, "hi"
         * becomes "<p>hi</p>\n".
         */
        private val PARAGRAPH_STRING = "<p>%1\$s</p>\n"
    }

    /**
     * Maps every template slot to this app's string resources. createResources returns a new
     * instance on each call.
     */
    private class DefaultResourceIds : ResourceIds {
        override val styles: Int = R.string.styles

        override val header: Int = R.string.header

        override val footer: Int = R.string.footer

        override val contentBlock: Int = R.string.content_block

        override val imageContentBlock: Int = R.string.image_content_block

        override val contentBlockNoImage: Int = R.string.content_block_no_image

        override val contentBlockSource: Int = R.string.content_block_source

        override val contentBlockTitleWithUrl: Int = R.string.content_block_title_with_url

        override val contentBlockTitleNoUrl: Int = R.string.content_block_title_no_url

        override val contentBlockAudioSection: Int = R.string.content_block_audio_section
    }

    private val plainTextTransformer = LineBreakFormatter()
    /**
     * Both markdown formatters stay null unless markdownEnabled is true, and renderMarkdown and
     * hasMarkdown dereference them with !!.
     */
    private var autolinkMarkdownTransformer: TextFormatter? = null
    private var defaultMarkdownTransformer: TextFormatter? = null

    private val context: Context = ComposerApplication.instance
    /**
     * Declared after context because property initializers run in declaration order, so context is
     * already set when it is passed to createResources.
     */
    private val resources: ResourceIds = createResources(context)

    init {
        // disable the markdown formatter when not configured to use markdown
        if (markdownEnabled) {
            autolinkMarkdownTransformer = MarkdownFormatter(EnumSet.of(MarkdownFormatter.Option.AUTOLINK))
            defaultMarkdownTransformer = MarkdownFormatter()
        }
    }

    /**
     * The styles resource is always emitted. The header template, filled with the archive URL
     * token, is added only when not rendering for email.
     */
    override fun renderHeader(fromWeb: Boolean, fromEmail: Boolean): String {
        val archiveUrl = if (fromWeb) "app://archive_url" else "{!archive_url}"
        val headerBuilder = StringBuilder()
        headerBuilder.append(context.getText(resources.styles))
        if (!fromEmail) {
            headerBuilder.append(context.getString(resources.header, archiveUrl))
        }
        return headerBuilder.toString()
    }

    override fun renderFooter(): String {
        return context.getString(resources.footer)
    }

    /**
     * The PreviewMediaItem check runs first, so a preview takes the media template even if it
     * would also match the alias check. Aliased blocks without an address fall back to their
     * identifier for the image template.
     */
    override fun renderBlock(contentBlock: ContentBlockHolder<*>): String {
        val block = contentBlock.contentBlock

        if (block is PreviewMediaItem) {
            return renderMediaBlock(block)
        }

        if (block is Aliasable<*> && block !is Addressable) {
            return context.getString(
                resources.imageContentBlock,
                block.alias ?: block.identifier
            )
        } else {
            return renderGenericBlock(block)
        }
    }

    /**
     * A null address is rendered as empty text. With markdown off, enabled is set to null rather
     * than false. If both alias and identifier are null, the no-image template is filled with five
     * arguments; otherwise the contentBlock template also gets the alias as a sixth argument.
     */
    private fun renderMediaBlock(content: PreviewMediaItem): String {
        val address: String = content.address ?: ""
        var markdownBody: String
        if (markdownEnabled) {
            markdownBody = renderMarkdown(address)
            content.enabled = hasMarkdown(address)
        } else {
            markdownBody = toPlainText(address)
            content.enabled = null
        }

        val alias = content.alias ?: content.identifier
        if (alias == null) {
            return context.getString(
                resources.contentBlockNoImage,
                htmlEncode(content.caption),
                renderTitle(content),
                renderSource(content),
                markdownBody,
                renderAudioSource(content)
            )
        } else {
            return context.getString(
                resources.contentBlock,
                htmlEncode(content.caption),
                renderTitle(content),
                renderSource(content),
                markdownBody,
                renderAudioSource(content),
                alias
            )
        }
    }

    /**
     * Non-preview blocks always use the no-image template, with a null caption slot and an empty
     * source slot. The title comes only from a label, and the body only from an address.
     */
    private fun renderGenericBlock(block: Destination<*>): String {
        // only addressable blocks carry a body to render
        val markdownBody: String =
            if (block is Addressable) {
                val address: String = block.address ?: ""
                if (markdownEnabled) {
                    // With markdown on, every addressable block gets a body; only Toggleable blocks
                    // also get an enabled flag.
                    val body = renderMarkdown(address)
                    if (block is Toggleable) {
                        block.enabled = hasMarkdown(address)
                    }
                    body
                } else toPlainText(address)
            } else ""

        return context.getString(
            resources.contentBlockNoImage,
            null,
            renderContainingTitle(block),
            "",
            markdownBody,
            renderAudioSource(block)
        )
    }

    private fun renderSource(content: PreviewMediaItem): String {
        // Emits the source section only when the description is non-null and non-empty, escaping
        // it first.
        return if (content.getDescription()?.isNotEmpty() ?: false) context.getString(resources.contentBlockSource, htmlEncode(content.getDescription())) else ""
    }

    /**
     * Yields the no-URL title template only for Labeled blocks that report a label; otherwise it
     * yields "".
     */
    private fun renderContainingTitle(block: Destination<*>): String {
        return if (block is Labeled) {
            val labeledBlock = block as Labeled
            if (labeledBlock.hasLabel())
                context.getString(resources.contentBlockTitleNoUrl, null, htmlEncode(labeledBlock.getLabel()))
            else
                ""
        } else
            ""
    }

    /**
     * When there is a caption, it fills the URL slot of the with-URL title template. Without a
     * caption, the no-URL template is used. Unlabeled previews get no title.
     */
    private fun renderTitle(content: PreviewMediaItem): String {
        return if (content.hasLabel()) {
            if (content.caption.isNullOrEmpty())
                context.getString(resources.contentBlockTitleNoUrl, null, htmlEncode(content.getLabel()))
            else
                context.getString(
                    resources.contentBlockTitleWithUrl,
                    htmlEncode(content.caption),
                    htmlEncode(content.getLabel())
                )
        } else {
            ""
        }
    }

    private fun renderAudioSource(block: Destination<*>): String {
        // Adds the audio section only for MediaItem blocks with a non-blank URL. Both the URL and
        // the MIME type are HTML-escaped.
        return if (block is MediaItem && !block.getUrl().isNullOrBlank())
            context.getString(
                resources.contentBlockAudioSection,
                htmlEncode(block.getUrl()),
                htmlEncode(block.getMimeType())
            )
        else
            ""
    }

    /**
     * Null stays null. Any other value is turned into text with toString and then escaped, so
     * "a<b" becomes "a&lt;b".
     */
    private fun htmlEncode(value: Any?): String? {
        return value?.let { TextUtils.htmlEncode(it.toString()) }
    }

    private fun toPlainText(text: String): String {
        return plainTextTransformer.format(text)
    }

    private fun renderMarkdown(text: String): String {
        return autolinkMarkdownTransformer!!.format(text)
    }

    /**
     * Returns true only when the default formatter's output differs from the raw text and also
     * from the text wrapped in a single paragraph. For example, if "hello" formats to
     * "<p>hello</p>\n", the second check fails and the result is false. Empty text returns false
     * before any formatting.
     */
    private fun hasMarkdown(text: String): Boolean {
        if (TextUtils.isEmpty(text)) return false

        var defaultMarkdown = defaultMarkdownTransformer!!.format(text)

        // The markdown transformer changed the text
        var textChanged = !text.contentEquals(defaultMarkdown)

        // The transformer did more than wrap the text in a single pair of <p> tags
        var wrappedText = String.format(PARAGRAPH_STRING, text)
        var didMoreThanWrap = !wrappedText.contentEquals(defaultMarkdown)

        return markdownEnabled && textChanged && didMoreThanWrap
    }

    /**
     * Ignores the context and always returns the fixed resource mapping.
     */
    override fun createResources(context: Context): ResourceIds {
        return DefaultResourceIds()
    }
}
