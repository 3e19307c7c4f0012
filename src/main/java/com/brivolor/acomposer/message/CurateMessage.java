package com.brivolor.acomposer.message;

import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.attachment.ConcreteAddressedDestination;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.attachment.Toggleable;
import com.brivolor.acomposer.attachment.UriMediaItem;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * A simple object to keep track of the subject and the items of the message being worked on.
 *
 */
public class CurateMessage implements Serializable {

    /**
     * Fixed id under which the subject is looked up; item ids are random UUIDs.
     */
    public static final UUID SUBJECT_ID = UUID.nameUUIDFromBytes("SUBJECT".getBytes(Charset.forName("UTF-8")));

    /**
     * Set only by a move that changes the order, and cleared by reset. Adds, removals and subject
     * changes leave it as it is.
     */
    private boolean modified = false;
    private String subject;
    /**
     * Written out with the message by CurateMessageStorage, so the holders and their blocks must
     * be serializable for a save to succeed.
     */
    private List<ContentBlockHolder> items = new ArrayList<>();

    public CurateMessage(String subject) {
        this.subject = subject;
    }

    /**
     * A holder without an id is appended and given a random UUID. A holder with an id only
     * replaces the equal item in place; if none matches, nothing is added.
     */
    void addItem(ContentBlockHolder holder) {
        if (holder.getId() == null) {
            insertItem(holder, this.items.size());
        } else {
            replaceItem(holder);
        }
    }

    private void replaceItem(ContentBlockHolder holder) {
        // Matched by equals, the same lookup findItem does with a ContentBlockHolder.forId probe.
        int origIndex = this.items.indexOf(holder);
        if (origIndex >= 0) {
            ContentBlockHolder origHolder = this.items.get(origIndex);
            this.items.remove(origHolder);
            this.items.add(origIndex, holder);
        }
    }

    public int size() {
        return this.items.size();
    }

    public ContentBlockHolder getItem(int position) {
        // Out-of-range positions, including any position on an empty list, give null instead of
        // throwing.
        return (!items.isEmpty() && position >= 0 && position < items.size())
                ? items.get(position)
                : null;
    }

    void removeItem(ContentBlockHolder holder) {
        int index = this.items.indexOf(holder);
        if (index >= 0) {
            this.items.remove(index);
        }
    }

    public String getSubject() {
        return subject;
    }

    void setSubject(String subject) {
        this.subject = subject;
    }

    public Iterator<ContentBlockHolder> iterator() {
        return items.iterator();
    }

    /**
     * Position must be from 0 to size; anything else throws IndexOutOfBoundsException from
     * List.add.
     */
    void insertItem(ContentBlockHolder holder, int position) {
        if (holder.getId() == null) {
            holder.setId(UUID.randomUUID());
        }
        items.add(position, holder);
    }

    public boolean hasItems() {
        return this.size() > 0;
    }

    /**
     * With keepAttachments true the items stay. The subject is never touched.
     */
    void reset(boolean keepAttachments) {
        if (!keepAttachments) {
            clearItems();
        }
        modified = false;
    }

    private void clearItems() {
        this.items.clear();
    }

    public ContentBlockHolder findItem(UUID itemId) {
        int index = this.items.indexOf(ContentBlockHolder.forId(itemId));
        return (index >=0 ) ? items.get(index) : null;
    }

    boolean moveItem(ContentBlockHolder holder, int position) {
        boolean change = false;
        int origIndex = this.items.indexOf(holder);

        // The target must be an existing index. An unknown holder or an unchanged position returns
        // false and leaves modified as it was.
        if (origIndex >= 0 && position >= 0 && origIndex != position && position <= items.size() - 1) {
            if (position > origIndex) {
                // Rotating the sublist shifts the items in between by one. For [A,B,C,D], moving A
                // from 0 to 2 rotates [A,B,C] by -1, giving [B,C,A,D].
                Collections.rotate(items.subList(origIndex, position + 1), -1);
            } else {
                // Moving C from 2 to 0 rotates [A,B,C] by 1, giving [C,A,B,D].
                Collections.rotate(items.subList(position, origIndex + 1), 1);
            }
            modified = true;
            change = true;
        }
        return change;
    }

    public boolean isModified() {
        return modified;
    }

    public int countCheckedItems() {
        int checked = 0;

        for (ContentBlockHolder holder : this.items){
            Destination dest = holder.getContentBlock();
            if (dest instanceof Toggleable){
                Toggleable toggleable = (Toggleable) dest;
                // A null enabled value counts as unchecked, and blocks that are not Toggleable
                // never count.
                if (toggleable.getEnabled() != null && toggleable.getEnabled()){
                    checked++;
                }
            }

        }
        return checked;
    }

    /**
     * Gets the {@link Destination} by the content's unique identifier.  Supports lookup for
     * the subject as well as for items.
     *
     * @param id key that corresponds to the content to retrieve
     * @return the {@code Destination}; {@code null} if a match could not be found
     */
    Destination getContent(UUID id) {
        Destination destination;
        // The subject is wrapped in a new object on each call and not stored, so changing that
        // object does not change the message.
        if (SUBJECT_ID.equals(id)) {
            destination = new ConcreteAddressedDestination(subject);
        } else {
            ContentBlockHolder item = findItem(id);
            destination = (item != null) ? item.getContentBlock() : null;
        }

        return destination;
    }

    /**
     * This method determines whether there is any raw content in the message or not. To do this it loops through all the
     * ContentBlockHolders in this message. Once we find a raw content item we immediately return true.
     * @return if the message contains any raw content
     */
    public boolean hasRawContent() {
        if (! this.hasItems()) return false;

        for (ContentBlockHolder item : this.items) {
            Destination destination = item.getContentBlock();
            if (destination instanceof UriMediaItem) {
                return true;
            }
        }

        return false;
    }

    /**
     * This method determines whether there is any publishable content in the message or not.
     * It loops through the raw content items of this message and returns true as soon as
     * one of them is local.
     * @return if the message contains any local raw content
     */
    public boolean hasPublishableContent() {
        if (! this.hasItems()) return false;

        for (ContentBlockHolder item : this.items) {
            Destination destination = item.getContentBlock();
            if (destination instanceof UriMediaItem) {
                UriMediaItem localItem = (UriMediaItem)destination;
                // Only local raw items count; other raw items are skipped.
                if (localItem.isLocal()){
                    return true;
                }
            }
        }

        return false;
    }

}
