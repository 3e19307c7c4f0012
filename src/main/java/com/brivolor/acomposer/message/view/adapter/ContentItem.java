/*
 * Wraps one content block holder as a list row that a diffing adapter can compare. Identity comes
 * from the UUID alone. Contents count as changed when the block's runtime class differs, when the
 * stored position differs, or when the block's own isDifferentFrom check says so.
 */
package com.brivolor.acomposer.message.view.adapter;

import androidx.annotation.NonNull;

import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.common.recyclerview.Diffable;

import java.util.Objects;
import java.util.UUID;

public class ContentItem implements Diffable {
    private final Destination content;
    private final UUID uuid;
    private final int viewType;
    private final int position;

    @Override
    public boolean isSameItem(@NonNull Diffable item) {
        // Both items must be ContentItems; any other Diffable fails this cast, and the same holds
        // for hasDifferentContents below.
        return isSameItem((ContentItem) item);
    }

    @Override
    public boolean hasDifferentContents(@NonNull Diffable item) {
        return hasDifferentContents((ContentItem) item);
    }

    ContentItem(Destination content, UUID uuid, int viewType, int position) {
        this.content = content;
        this.uuid = uuid;
        this.viewType = viewType;
        this.position = position;
    }

    public boolean hasDifferentContents(ContentItem item) {
        Destination other = item.content;
        if (content.getClass() != other.getClass()) {
            return true;
        }

        // A block that keeps its UUID but shifts to another position reports changed contents even
        // when the block itself is equal.
        if (position != item.position) {
            return true;
        }


        return content.isDifferentFrom(other);
    }

    public boolean isSameItem(ContentItem item) {
        return Objects.equals(uuid, item.uuid);
    }

    public static ContentItem create(ContentBlockHolder item, int position) {
        Destination content = item.getContentBlock();
        // The holder's getPosition value is stored as the view type that delegates match on, while
        // the position argument becomes the stored position used in content comparison.
        return new ContentItem(content, item.getId(), item.getPosition(), position);
    }

    public int getViewType() {
        return viewType;
    }

    public Destination getContent() {
        return content;
    }

    public UUID getUuid() {
        return uuid;
    }
}
