/*
 * Keeps one CurateMessage in a static LiveData shared by every repository instance, loading it
 * from CurateMessageStorage on first access. Each change fetches that message, mutates it in place
 * through CurateMessage's package-private methods, then publish notifies observers and writes it
 * to disk. Items are ContentBlockHolders: adding one with a null id appends it under a new random
 * UUID, while a non-null id only replaces a matching holder already in the list. Raw media items
 * are also passed to CurateMessageManager's processor after they are added.
 */
package com.brivolor.acomposer.message;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.content.MarkdownMessageRenderer;
import com.brivolor.acomposer.content.MessageRenderer;
import com.brivolor.acomposer.attachment.Addressable;
import com.brivolor.acomposer.attachment.ConcreteDestination;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.attachment.PreviewMediaItem;
import com.brivolor.acomposer.attachment.SimpleDestination;
import com.brivolor.acomposer.attachment.UriMediaItem;
import com.brivolor.acomposer.di2.AppSingletons;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Holds the message being worked on and persists every change to it.
 */
public class MessageRepository {

    /**
     * Static, so separate MessageRepository instances still read and change the same message.
     */
    private static final MutableLiveData<CurateMessage> currentMessage = new MutableLiveData<>();

    /**
     * setValue updates synchronously, so the loaded message is returned on this same call;
     * LiveData requires setValue on the main thread.
     */
    public LiveData<CurateMessage> getMessageLiveData() {
        if (currentMessage.getValue() == null) {
            currentMessage.setValue(new CurateMessageStorage().getOrCreateMessage());
        }
        return currentMessage;
    }


    public void setSubject(String subject) {
        CurateMessage message = getMessageLiveData().getValue();
        message.setSubject(subject);
        publish(message);
    }


    /**
     * postValue delivers to observers later on the main thread, while the save to disk happens
     * now; observers receive the same mutated instance.
     */
    private void publish(CurateMessage message) {
        currentMessage.postValue(message);
        saveMessage(message);
    }

    /**
     * Only the in-memory value is cleared; the next getMessageLiveData call reloads the saved
     * file, or builds a new message with the default subject if no file exists.
     */
    public void reset() {
        currentMessage.setValue(null);
    }

    void saveMessage(CurateMessage message) {
        CurateMessageStorage saver = new CurateMessageStorage();
        saver.saveMessage(message);
    }

    public void addItem(ContentBlockHolder item) {
        CurateMessage message = getMessageLiveData().getValue();
        message.addItem(item);
        publish(message);
    }

    public void insertItem(ContentBlockHolder item, int position) {
        CurateMessage message = getMessageLiveData().getValue();
        message.insertItem(item, position);
        publish(message);
    }

    /**
     * getItem returns null for an out-of-range position, so nothing is removed or published and
     * null is returned.
     */
    public ContentBlockHolder removeItemAt(int position) {
        CurateMessage message = getMessageLiveData().getValue();
        ContentBlockHolder holder = message.getItem(position);
        return detachItem(holder);
    }

    /**
     * The entry in the shared image store keyed by the item's id is removed along with the item; a
     * null holder changes nothing.
     */
    private ContentBlockHolder detachItem(ContentBlockHolder holder) {
        if (holder != null) {
            CurateMessage message = getMessageLiveData().getValue();
            AppSingletons.getImages().remove(holder.getId());
            message.removeItem(holder);
            publish(message);
        }
        return holder;
    }

    public void resetMessage(boolean keepContent) {
        CurateMessage message = getMessageLiveData().getValue();
        // keepContent is passed as keepAttachments, so true keeps the items.
        message.reset(keepContent);
        publish(message);
    }

    /**
     * The message is published and saved even when the move is rejected. Example: items [A,B,C,D],
     * moving A to 2 rotates the sublist [A,B,C] left to give [B,C,A,D].
     */
    public boolean moveItem(ContentBlockHolder item, int position) {
        CurateMessage message = getMessageLiveData().getValue();
        boolean moved = message.moveItem(item, position);
        publish(message);
        return moved;
    }


    /**
     * The holder is added first because adding assigns its random id, and the processor puts that
     * id into the preview request; without it, getId().toString() would fail.
     */
    public ContentBlockHolder<UriMediaItem> addRawContent(UriMediaItem mediaItem) {
        ContentBlockHolder<UriMediaItem> contentHolder = new ContentBlockHolder<>(mediaItem, 1);
        addItem(contentHolder);
        CurateMessageManager.getInstance().processRawContent(contentHolder);
        return contentHolder;
    }

    public ContentBlockHolder<ConcreteDestination> addContent(ConcreteDestination concreteDestination) {
        return addContentItem(concreteDestination, null);
    }

    public ContentBlockHolder<PreviewMediaItem> addAttachment(UUID id, PreviewMediaItem destination) {
        return addAttachmentItem(destination, id);
    }

    public ContentBlockHolder<SimpleDestination> addLink(UUID id, SimpleDestination link) {
        ContentBlockHolder<SimpleDestination> linkHolder = new ContentBlockHolder<>(link, 4);
        linkHolder.setId(id);
        addItem(linkHolder);
        return linkHolder;
    }



    public void addContentWithId(UUID id, ConcreteDestination concreteDestination) {
        addContentItem(concreteDestination, id);
    }

    /**
     * A null id makes addItem append with a fresh UUID; a given id that matches no existing holder
     * leaves the list unchanged.
     */
    private ContentBlockHolder<ConcreteDestination> addContentItem(ConcreteDestination concreteDestination, UUID id) {
        ContentBlockHolder<ConcreteDestination> contentHolder = new ContentBlockHolder<>(concreteDestination, 2);
        contentHolder.setId(id);
        addItem(contentHolder);
        return contentHolder;
    }

    private ContentBlockHolder<PreviewMediaItem> addAttachmentItem(PreviewMediaItem attachment, UUID id) {
        ContentBlockHolder<PreviewMediaItem> contentHolder = new ContentBlockHolder<>(attachment, 3);
        contentHolder.setId(id);
        addItem(contentHolder);
        return contentHolder;
    }


    public ContentBlockHolder removeItem(UUID itemId) {
        CurateMessage message = getMessageLiveData().getValue();
        ContentBlockHolder holder = message.findItem(itemId);
        return detachItem(holder);
    }

    /**
     * Gets the {@link Destination} by the content's unique identifier.  Supports lookup for
     * the subject as well as for items.
     *
     * @param id key that corresponds to the content to retrieve
     * @return the {@code Destination}; {@code null} if a match could not be found
     */
    public Destination getContent(UUID id) {
        CurateMessage message = getMessageLiveData().getValue();
        return message.getContent(id);
    }

    /**
     * For the subject id, updated must be an Addressable or the cast throws; the message is saved
     * only when the subject text actually changes.
     */
    public void updateContent(UUID id, Destination updated) {
            CurateMessage message = getMessageLiveData().getValue();
            if (CurateMessage.SUBJECT_ID.equals(id)) {
                String currentSubject = message.getSubject();
                String newSubject = ((Addressable) updated).getAddress();
                if (!Objects.equals(currentSubject, newSubject)) {
                    setSubject(newSubject);
                }
            } else {
                ContentBlockHolder holder = message.findItem(id);
                if (holder != null) {
                    holder.setContentBlock(updated);
                    // The holder keeps its id, so addItem replaces it at its current index rather
                    // than appending, then publishes.
                    addItem(holder);
                }
            }
    }

    public ContentBlockHolder getItem(UUID id) {
        CurateMessage message = getMessageLiveData().getValue();
        return message.findItem(id);
    }


    public void removeReadyRawContent() {
        CurateMessage message = getMessageLiveData().getValue();
        Iterator<ContentBlockHolder> iterator = message.iterator();
        List<ContentBlockHolder> ready = new ArrayList<>();

        while (iterator.hasNext()) {
            ContentBlockHolder holder = iterator.next();
            // Only UriMediaItems whose URI is a file URI are collected; other items stay in the
            // message.
            if (holder.getContentBlock() instanceof UriMediaItem && (((UriMediaItem) holder.getContentBlock()).isFileUri())) {
                ready.add(holder);
            }
        }
        // detached after iterating, as detaching changes the list behind the iterator
        for (ContentBlockHolder holder : ready) {
            detachItem(holder);
        }
    }

    public MessageRenderer createDefaultRenderer() {
        return new MarkdownMessageRenderer(true);
    }
}
