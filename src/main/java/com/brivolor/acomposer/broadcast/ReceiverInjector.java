/*
 * Assigns a repository to a BroadcastResultReceiver's package-visible messageRepository field,
 * which the receiver resets after a successful broadcast.
 */
package com.brivolor.acomposer.broadcast;

import com.brivolor.acomposer.message.MessageRepository;

public final class ReceiverInjector {

    public static void injectMessageRepository(BroadcastResultReceiver receiver, MessageRepository messageRepository) {
        receiver.messageRepository = messageRepository;
    }

}
