/*
 * Holds the fields of a link preview, plus a generated flag that only generationTime's setter sets
 * and clearGenerated clears. copy makes a new image list so the copy's list can change on its own,
 * then sets the flag after the time so the source's flag is kept. equals and hashCode use only the
 * six constructor fields, so the generated flag and the time never affect equality.
 */
package com.brivolor.common.html.preview

import java.io.Serializable

class Preview(
        var imageURLs: MutableList<String>? = null,
        var title: String? = null,
        var url: String? = null,
        var description: String? = null,
        var source: String? = null,
        var audioSourceUrl: String? = null): Serializable {

    var isGenerated = false
        /**
         * Outside code can change the flag only through generationTime or clearGenerated.
         */
        private set

    // setting the generation time marks the preview as generated
    var generationTime: Long = 0
        set(value) {
            field = value
            this.isGenerated = true
        }

    /**
     * True only for a non-empty image list with both title and description null or empty; for
     * example, one image with title "" and description null counts.
     */
    val isImageOnly: Boolean
        get() = imageURLs != null
                && imageURLs!!.isNotEmpty()
                && (title == null || title!!.isEmpty())
                && (description == null || description!!.isEmpty())

    fun clearGenerated() {
        this.isGenerated = false
    }

    fun copy(): Preview {
        val preview = Preview()
        if (this.imageURLs != null) {
            preview.imageURLs = ArrayList(this.imageURLs!!)
        }
        preview.title = this.title
        preview.url = this.url
        preview.description = this.description
        preview.source = this.source
        preview.audioSourceUrl = this.audioSourceUrl
        // generationTime's setter marks the copy generated, so the copied flag is set after it.
        preview.generationTime = this.generationTime
        preview.isGenerated = this.isGenerated
        return preview
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Preview) return false

        return imageURLs == other.imageURLs
                && title == other.title
                && url == other.url
                && description == other.description
                && source == other.source
                && audioSourceUrl == other.audioSourceUrl
    }

    override fun hashCode(): Int {
        // Uses the same six fields that equals compares, counts each null as 0, and folds them
        // with the usual multiplier of 31.
        var result = imageURLs?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (audioSourceUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Preview(imageURLs=$imageURLs, title=$title, url=$url, description=$description, source=$source, audioSourceUrl=$audioSourceUrl)"
    }
}
