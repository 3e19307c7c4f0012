/*
 * Assembles a full message in order: the header, then each block in the message's iteration order,
 * then the footer, all joined into one string. Subclasses render each piece and supply the
 * template resource ids. The three public entry points differ only in the web and email flags they
 * pass to the header.
 */
package com.brivolor.acomposer.content

import android.content.Context
import com.brivolor.acomposer.message.CurateMessage

abstract class MessageRenderer {

    /**
     * String resource ids of the templates a message is built from.
     */
    protected interface ResourceIds {
        val styles: Int
        val header: Int
        val footer: Int
        val contentBlock: Int
        val imageContentBlock: Int
        val contentBlockNoImage: Int
        val contentBlockSource: Int
        val contentBlockTitleWithUrl: Int
        val contentBlockTitleNoUrl: Int
        val contentBlockAudioSection: Int
    }

    /**
     * Web rendering sets fromWeb to true and leaves fromEmail false.
     */
    fun renderForWeb(message: CurateMessage): String {
        return renderMessage(message, true)
    }

    /**
     * Email rendering sets only fromEmail to true, which lets a subclass leave out the header
     * template.
     */
    fun renderForEmail(message: CurateMessage): String {
        return renderMessage(message, false, true)
    }

    fun render(message: CurateMessage): String {
        return renderMessage(message)
    }

    /**
     * Both flags default to false. Callers of this method may pass any combination of the two,
     * including both true.
     */
    fun renderMessage(message: CurateMessage, fromWeb: Boolean = false, fromEmail: Boolean = false): String {
        val messageBuilder = StringBuilder()
        messageBuilder.append(renderHeader(fromWeb, fromEmail))

        // Blocks are rendered one at a time and appended with no separator, so each template must
        // carry its own spacing.
        for (block in message) {
            messageBuilder.append(renderBlock(block))
        }
        messageBuilder.append(renderFooter())

        return messageBuilder.toString()
    }

    /**
     * Subclasses may call this while they are being constructed, before their own later fields are
     * initialized.
     */
    protected abstract fun createResources(context: Context): ResourceIds

    protected abstract fun renderHeader(fromWeb: Boolean, fromEmail: Boolean): String

    protected abstract fun renderFooter(): String

    protected abstract fun renderBlock(block: ContentBlockHolder<*>): String
}
