/*
 * Holds the editing state for one content block named by a UUID, loading it lazily from the
 * MessageRepository into LiveData and writing edits back under that id. setContentBlockId must be
 * called before getContentBlock, saveContentBlock, discardIfEmpty, getLayoutId or createEditor
 * give a useful result. The subject id gets a text editor built from rules, and every other id
 * gets a ContentBlockEditView that is told whether a link dialog was already opened. That
 * link-dialog flag lives here, so it outlasts any single editor.
 */
package com.brivolor.acomposer.edit;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.attachment.ConcreteAddressedDestination;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.edit.rules.DefaultTextApplier;
import com.brivolor.acomposer.edit.rules.EditTextContentEditor;
import com.brivolor.acomposer.edit.rules.MarkdownFormatter;
import com.brivolor.acomposer.edit.rules.MaxLengthEditor;
import com.brivolor.acomposer.edit.rules.NonEmptyValidator;
import com.brivolor.acomposer.edit.rules.SingleLineEditor;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.acomposer.message.MessageRepository;

import java.util.UUID;

/**
 * ViewModel for editing a single content block.
 */
public class EditContentBlockViewModel extends ViewModel {
    private final MessageRepository messageRepository;
    private UUID contentBlockId;
    /**
     * Created on the first getContentBlock call and reused afterwards, so the repository is read
     * once per view model.
     */
    private MutableLiveData<Destination> contentBlockLiveData = null;

    /** Set to true once the link receiver of the markdown formatter has been registered. */
    private boolean linkDialogShown = false;

    EditContentBlockViewModel(MessageRepository messageRepository) {
        this.messageRepository = messageRepository;
    }

    void setContentBlockId(UUID contentBlockId) {
        this.contentBlockId = contentBlockId;
    }

    LiveData<Destination> getContentBlock() {
        if (contentBlockLiveData == null) {
            if (contentBlockId == null) {
                throw new IllegalArgumentException("This EditContentBlockViewModel has not been " +
                        "configured with a content block UUID.");
            }

            Destination destination = messageRepository.getContent(contentBlockId);
            contentBlockLiveData = new MutableLiveData<>();
            // postValue hands the value to the main thread later, so observers see the block after
            // this call returns rather than during it.
            contentBlockLiveData.postValue(destination);
        }

        return contentBlockLiveData;
    }

    /**
     * Stores the edited block under the id given to setContentBlockId.
     */
    void saveContentBlock(Destination destination) {
        messageRepository.updateContent(contentBlockId, destination);
    }

    void discardIfEmpty() {
        ContentBlockHolder<Destination> holder = messageRepository.getMessageLiveData().getValue()
                .findItem(contentBlockId);
        // A block no longer in the message is skipped; one that is present but not valid is
        // removed from the message.
        if (holder != null && !holder.getContentBlock().isValid()) {
            messageRepository.removeItem(contentBlockId);
        }
    }

    @LayoutRes
    int getLayoutId() {
        // Only the subject id picks the plain text layout; any other id, including a null one,
        // picks the curated block layout, since SUBJECT_ID.equals(null) is false.
        return CurateMessage.SUBJECT_ID.equals(contentBlockId) ?
                R.layout.text_content_edit : R.layout.curated_content_block_edit;
    }

    ContentEditor createEditor(ViewGroup root, EditStateListener callback) {
        if (CurateMessage.SUBJECT_ID.equals(contentBlockId)) {
            // The anonymous subclass returns a new ConcreteAddressedDestination holding only the
            // edited address. Rules run in the order added: one line, at most 120 characters, then
            // non-empty, and blank text is filled with the default subject after binding.
            return new EditTextContentEditor<ConcreteAddressedDestination>(
                    R.string.edit_subject_hint,
                    root,
                    callback) {

                @Override
                public ConcreteAddressedDestination getContentBlock() {
                    return subjectDestination();
                }

                private ConcreteAddressedDestination subjectDestination() {
                    return new ConcreteAddressedDestination(contentBlock.getAddress());
                }
            }
            .addValidator(new SingleLineEditor())
            .addValidator(new MaxLengthEditor(120))
            .addValidator(new NonEmptyValidator())
            .addApplier(new DefaultTextApplier(R.string.default_subject));
        } else {
            // Passing linkDialogShown makes a recreated editor register the link receiver at once if
            // a link dialog was already opened in this view model.
            return new ContentBlockEditView<>(root, callback, linkDialogShown,
                    new MarkdownFormatter.LinkDialogListener() {
                        @Override
                        public void onShown() {
                            // Nothing in this class sets the flag back to false, so every later
                            // editor from this view model registers its receiver at once.
                            linkDialogShown = true;
                        }
                    }
            );
        }
    }
}
