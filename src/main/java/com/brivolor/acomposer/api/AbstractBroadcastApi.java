/*
 * Sends a composed message in one of two ways. The message is rendered into a Broadcast with its
 * subject, and its content blocks are scanned for image transform specs. If no block yields a
 * spec, the broadcast is published at once through publishBroadcast. Otherwise sendWithImages
 * receives the specs together with the message, schedule and renderer. Subclasses supply both
 * publishBroadcast and sendWithImages.
 */
package com.brivolor.acomposer.api;

import com.brivolor.acomposer.api.model.Broadcast;
import com.brivolor.acomposer.api.model.ImageTransformSpec;
import com.brivolor.acomposer.api.model.ImageTransformSpecs;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.content.MessageRenderer;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.acomposer.schedule.ScheduleInfo;

import java.util.Iterator;

public abstract class AbstractBroadcastApi implements BroadcastApi {

    @Override
    public void sendMessage(ScheduleInfo scheduleInfo, CurateMessage message, MessageRenderer renderer) {
        Broadcast broadcast = buildBroadcast(message, renderer);
        ImageTransformSpecs transformSpecs = extractImageSpecs(message);

        // An empty set means no image work is needed, so the immediate path is taken.
        if (transformSpecs.isEmpty()) {
            //No image transforms needed, publish right away
            publishBroadcast(scheduleInfo, broadcast);
        } else {
            sendWithImages(transformSpecs, message, scheduleInfo, renderer);
        }
    }

    @Override
    public Broadcast buildBroadcast(CurateMessage message, MessageRenderer renderer) {
        String messageHtml = renderer.render(message);

        Broadcast broadcast = new Broadcast();
        broadcast.setHtml(messageHtml);
        broadcast.setSubject(message.getSubject());
        return broadcast;
    }

    protected ImageTransformSpecs extractImageSpecs(CurateMessage message) {
        //Collect the image transform specs of the message's blocks
        ImageTransformSpec transformSpec;
        ImageTransformSpecs imageSet = new ImageTransformSpecs();
        Iterator<ContentBlockHolder> iterator = message.iterator();
        while (iterator.hasNext()) {
            ContentBlockHolder holder = iterator.next();
            // A null result means the block needs no image transform. For example, three blocks
            // with one image block produce a set of size one.
            transformSpec = holder.toImageTransformSpec();
            if (transformSpec != null) {
                imageSet.add(transformSpec);
            }
        }

        return imageSet;
    }

    /**
     * Receives the original message and renderer instead of the Broadcast built in sendMessage.
     */
    protected abstract void sendWithImages(ImageTransformSpecs imageTransformSpecs, CurateMessage message, ScheduleInfo scheduleInfo, MessageRenderer renderer);

}
