package com.brivolor.acomposer.content;

import com.brivolor.acomposer.api.model.CurateImageTransformSpec;
import com.brivolor.acomposer.api.model.ImageTransformSpec;
import com.brivolor.acomposer.attachment.Aliasable;
import com.brivolor.acomposer.attachment.Destination;

import java.io.Serializable;
import java.util.UUID;

/**
 * Class that holds a block of content and its position in a sequential sort of things.
 * Holders are equal when their ids are equal.
 */
public class ContentBlockHolder<C extends Destination> implements Serializable {
    private C contentBlock;
    private final int position;
    private UUID id;

    /**
     * Position given to stub holders created for a bare id.
     */
    private static final int DEFAULT_POSITION = 5;

    /**
     * Stub used for lookups. It has no content block and a fixed position, since equality compares
     * ids only.
     */
    private ContentBlockHolder(UUID id) {
        this.id = id;
        this.position = DEFAULT_POSITION;
    }

    /**
     * The id stays null until setId is called, and all holders without an id are equal to each
     * other.
     */
    public ContentBlockHolder(C contentBlock, int position) {
        this.contentBlock = contentBlock;
        this.position = position;
    }

    public C getContentBlock() {
        return contentBlock;
    }

    public void setContentBlock(C contentBlock) {
        this.contentBlock = contentBlock;
    }

    public int getPosition() {
        return position;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContentBlockHolder<?> that = (ContentBlockHolder<?>) o;

        //noinspection SimplifiableIfStatement
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public ImageTransformSpec toImageTransformSpec() {
        // Returns a spec only for a standalone Aliasable block with no alias and a non-null
        // identifier, otherwise null. The id must be set, since getId().toString() is called.
        if (contentBlock instanceof Aliasable) {
            Aliasable destination = (Aliasable) contentBlock;
            if (destination.isStandalone() && destination.getAlias() == null) {
                String uploadLoc = destination.getIdentifier();
                if (uploadLoc != null) {
                    return new CurateImageTransformSpec(getId().toString(), uploadLoc);
                }
            }
        }

        return null;
    }

    /**
     * Returns an appropriate stub holder for the given UUID.
     * @param id a UUID representing a holder to find in an aggregate
     * @return a ContentBlockHolder object suitable for searching a collection.
     */
    public static ContentBlockHolder forId(UUID id) {
        return new ContentBlockHolder(id);
    }
}
