package com.brivolor.acomposer.message.view;

import b.b.d_2;
import javax.a.a_2;

import com.brivolor.acomposer.message.MessageRepository;

/**
 * Create object for the MessageViewModel.
 */
@SuppressWarnings("all")
public final class MessageViewModelFactory implements d_2 {
  private final a_2<MessageRepository> repositoryProvider;

  @Override
  public Object b() {
    // Returns the same result as get().
    return get();
  }

  public MessageViewModelFactory(a_2<MessageRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public MessageViewModel get() {
    // Builds a new MessageViewModel on each call. This class caches nothing.
    return new MessageViewModel(repositoryProvider.b());
  }

  public static MessageViewModelFactory create(a_2<MessageRepository> repositoryProvider) {
    return new MessageViewModelFactory(repositoryProvider);
  }
}
