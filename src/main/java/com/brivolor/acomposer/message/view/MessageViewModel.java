package com.brivolor.acomposer.message.view;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.attachment.ConcreteDestination;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.attachment.UriMediaItem;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.acomposer.message.MessageRepository;

/**
 * View model for the message view.
 */
public class MessageViewModel extends ViewModel {
    private final MessageRepository repository;

    private LiveData<CurateMessage> liveData;

    /**
     * Create a message view for the given repository.
     * @param repository The backing repository for the message view.
     */
    MessageViewModel(final MessageRepository repository) {
        this.repository = repository;
    }

    /**
     * Return a LiveData object representing the Message in this view.
     * @return The active message being edited by the user that is updated
     * when changes are made.
     */
    public LiveData<CurateMessage> getMessageLiveData() {
        // The LiveData is fetched from the repository once and cached, so every observer gets the
        // same instance.
        if (liveData == null) {
            liveData = repository.getMessageLiveData();
        }
        return liveData;
    }

    /**
     * Add the URI to the message as raw content.
     * @param uri Uri
     */
    public void openUri(final Uri uri) {
        // The URI is queued as raw content with Destination.Type2.DIALOG, not added as a finished
        // card.
        repository.addRawContent(new UriMediaItem(uri, Destination.Type2.DIALOG));
    }

    /**
     * Create a card on the message.
     * @param concreteDestination Item to create.
     */
    public ContentBlockHolder<ConcreteDestination> createCard(
            final ConcreteDestination concreteDestination) {
        // Returns the holder the repository created for the new destination.
        return repository.addContent(concreteDestination);
    }

    /**
     * Return true if this message view is editable.
     * @return True if the message view can be edited directly.
     */
    public boolean isEditable() {
        // Editable only when the message has at least one item and no raw content remains.
        final CurateMessage message = getMessageLiveData().getValue();
        return message.hasItems() && !message.hasRawContent();
    }
}
