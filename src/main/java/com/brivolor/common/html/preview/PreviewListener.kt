/*
 * Callbacks for the result of a preview fetch, either ready or failed.
 */
package com.brivolor.common.html.preview

interface PreviewListener {
    fun onPreviewReady(preview: Preview)
    fun onPreviewFailed(preview: Preview)
}
