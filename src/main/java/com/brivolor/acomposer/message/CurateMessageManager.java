package com.brivolor.acomposer.message;

import android.content.Context;
import android.content.Intent;

import com.brivolor.acomposer.api.BroadcastApi;
import com.brivolor.acomposer.api.DefaultBroadcastApi;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.content.MessageRenderer;
import com.brivolor.acomposer.attachment.ConcreteDestination;
import com.brivolor.acomposer.attachment.UriMediaItem;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.preview.PreviewGenerationService;
import com.brivolor.acomposer.schedule.ScheduleInfo;
import com.brivolor.common.AwApplication;

import java.util.UUID;

/**
 * Keeps track of what items should be placed into the next mailing being worked on.
 */
@Deprecated
public class CurateMessageManager {
    /**
     * Built when the class is first used, from AppSingletons.getMessages(). Every caller then
     * shares this one repository.
     */
    private static final CurateMessageManager instance = new CurateMessageManager(AppSingletons.getMessages());
    private MessageRepository messageRepository;

    /**
     * Public and replaceable. processRawContent always goes through whatever is assigned here; by
     * default that is a previewer that starts PreviewGenerationService.
     */
    public RawContentProcessor rawContentProcessor = new RawContentPreviewer();

    public BroadcastApi emailProcessor = new DefaultBroadcastApi();

    private CurateMessageManager(MessageRepository messageRepository){
        this.messageRepository = messageRepository;
    }

    public static CurateMessageManager getInstance() {
        return instance;
    }

    /**
     * getMessageLiveData fills an empty holder from storage first, so this returns the stored or a
     * freshly created message rather than an unset value.
     */
    private CurateMessage getCurrentMessage() {
        return messageRepository.getMessageLiveData().getValue();
    }


    @Deprecated
    public CurateMessage getMessage() { return getCurrentMessage(); }

    /**
     * Notify the configured {@link com.brivolor.acomposer.message.CurateMessageManager.RawContentProcessor}
     * that there is a content block which needs its content added to the message.
     *
     * @param rawContentBlock the raw content block to process
     */
    public void processRawContent(ContentBlockHolder<UriMediaItem> rawContentBlock) {
        rawContentProcessor.processRawContent(rawContentBlock);
    }

    /**
     * Implementations of this interface process raw content that is added to
     * the message being created.
     */
    public interface RawContentProcessor {

        /**
         * This method is called to notify implementers that there is a content block which needs its
         * content added to the message.
         *
         * @param rawContentBlock the raw content block to process
         */
        void processRawContent(ContentBlockHolder<UriMediaItem> rawContentBlock);
    }

    /**
     * Put the {@link ConcreteDestination} into the message.
     */
    @Deprecated
    public void addContent(ConcreteDestination destination) {
        messageRepository.addContent(destination);

    }

    /**
     * Put the {@link ConcreteDestination} into the message.
     * @param id The id to use for this updated item
     * @param destination updated {@code ConcreteDestination}
     */
    @Deprecated
    public void addContent(UUID id, ConcreteDestination destination) {
        messageRepository.addContentWithId(id, destination);
    }

    /**
     * Hands the current {@link CurateMessage} to the email processor together with the given
     * schedule info and {@link MessageRenderer}.
     * @param scheduleInfo the input schedule info for processing.
     * @param messageRenderer the renderer for the message
     */
    public void scheduleEmail(ScheduleInfo scheduleInfo, MessageRenderer messageRenderer) {
        // Sends whatever message the repository holds at the moment of the call.
        CurateMessage curateMessage = getMessage();
        emailProcessor.sendMessage(scheduleInfo, curateMessage, messageRenderer);
    }

    @Deprecated
    public MessageRepository getMessageRepository() {
        return this.messageRepository;
    }

    /**
     * Factory for getting a CurateMessage that is ready to use.
     *
     * @return a new {@code CurateMessage}
     *
     * @param defaultSubject subject to use for the message
     */
    public CurateMessage createMessage(String defaultSubject) {
        // The returned message is neither placed in the repository nor saved.
        return new CurateMessage(defaultSubject);
    }

    /**
     * Starts the {@link PreviewGenerationService} for the raw content block.
     */
    private class RawContentPreviewer implements RawContentProcessor {

        @Override
        public void processRawContent(ContentBlockHolder<UriMediaItem> rawContentBlock) {
            // A missing holder, or a holder without a block, is ignored and no service is started.
            if (rawContentBlock != null && rawContentBlock.getContentBlock() != null) {
                UriMediaItem mediaItem = rawContentBlock.getContentBlock();
                // The application context is used, so starting the service does not depend on any
                // screen being alive.
                Context context = AwApplication.getInstance();
                Intent intent = new Intent(context, PreviewGenerationService.class);
                // These extra keys must match the ones PreviewGenerationService reads.
                intent.putExtra("com.brivolor.acomposer.preview.RAW_TEXT", mediaItem.getName());
                intent.putExtra("com.brivolor.acomposer.preview.TITLE", mediaItem.getLabel());
                intent.putExtra("com.brivolor.acomposer.preview.DESCRIPTION", mediaItem.getBody());
                intent.putExtra("com.brivolor.acomposer.preview.ORIGIN_EXTRA", mediaItem.getUri());
                // The id must already be set here. MessageRepository.addRawContent adds the
                // holder, which assigns the id, before calling this.
                intent.putExtra("com.brivolor.acomposer.preview.UUID_EXTRA", rawContentBlock.getId().toString());
                intent.putExtra("com.brivolor.acomposer.preview.RAW_URI_EXTRA", mediaItem.resolveUri());
                context.startService(intent);
            }
        }
    }

}
