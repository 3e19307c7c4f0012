package com.brivolor.acomposer.api.callback;

import com.brivolor.acomposer.api.model.ImageTransformResult;
import com.brivolor.acomposer.attachment.Aliasable;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.message.CurateMessage;

import java.util.List;
import java.util.UUID;

/**
 * A callback that updates the image blocks of a message with the transformed image URLs.
 */
public class ImageUrlUpdateCallback extends ApiCallback<List<ImageTransformResult>> {

    private CurateMessage message;


    public ImageUrlUpdateCallback(CurateMessage message) {
        this.message = message;
    }


    /**
     * Apply the updated image URLs in their content block holders.
     *
     * @param results the image transform results.
     */
    public void applyImageUrls(List<ImageTransformResult> results) {
        // A null result list leaves the message unchanged.
        if (results != null) {
            for (ImageTransformResult result : results) {
                // A malformed tag throws IllegalArgumentException and skips the remaining results.
                UUID tag = UUID.fromString(result.getTag());
                ContentBlockHolder holder = message.findItem(tag);
                // Tags with no matching block are skipped. A matching block must be an
                // Aliasable, or the cast throws ClassCastException.
                if (holder != null) {
                    ((Aliasable) holder.getContentBlock()).setAlias(result.getImageUrl());
                }
            }
        }
    }
}
