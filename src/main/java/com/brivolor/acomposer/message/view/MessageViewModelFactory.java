/*
 * Builds MessageViewModel instances from an injected provider of MessageRepository; get, and
 * newViewModel through it, ask the provider for a repository on each call and wrap it in a new
 * view model.
 */
package com.brivolor.acomposer.message.view;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.brivolor.acomposer.message.MessageRepository;

/**
 * Create object for the MessageViewModel.
 */
@SuppressWarnings("all")
public final class MessageViewModelFactory implements Factory {
  private final Provider<MessageRepository> repositoryProvider;

  public Object newViewModel() {
    return get();
  }

  public MessageViewModelFactory(Provider<MessageRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public MessageViewModel get() {
    // Nothing is cached here, so every call returns a distinct view model.
    return new MessageViewModel(repositoryProvider.get());
  }

  public static MessageViewModelFactory create(Provider<MessageRepository> repositoryProvider) {
    return new MessageViewModelFactory(repositoryProvider);
  }
}
