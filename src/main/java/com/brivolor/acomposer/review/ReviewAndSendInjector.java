/*
 * Sets the activity's package-private messageRepository and viewModelFactory fields from outside;
 * both stay null until these methods run, and onCreate and onResume read them.
 */
package com.brivolor.acomposer.review;

import androidx.lifecycle.ViewModelProvider;

import com.brivolor.acomposer.message.MessageRepository;

public final class ReviewAndSendInjector {

	public static void injectMessageRepository(
			final ReviewAndSendActivity activity,
			final MessageRepository messageRepository) {
		activity.messageRepository = messageRepository;
	}

	public static void injectViewModelFactory(
			final ReviewAndSendActivity activity,
			final ViewModelProvider.Factory viewModelFactory) {
		activity.viewModelFactory = viewModelFactory;
	}
}
