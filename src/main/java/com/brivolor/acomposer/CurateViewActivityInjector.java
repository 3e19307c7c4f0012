package com.brivolor.acomposer;

import androidx.lifecycle.ViewModelProvider;

import com.brivolor.acomposer.message.MessageRepository;

@SuppressWarnings("unused")
public final class CurateViewActivityInjector {

    /**
     * The repository is stored in the field named messageRepository; both fields must be
     * package-visible.
     */
    public static void injectMessageRepository(CurateViewActivity curateViewActivity, MessageRepository messageRepository) {
        curateViewActivity.messageRepository = messageRepository;
    }

    public static void injectViewModelFactory(CurateViewActivity curateViewActivity, ViewModelProvider.Factory viewModelFactory) {
        curateViewActivity.viewModelFactory = viewModelFactory;
    }

}
