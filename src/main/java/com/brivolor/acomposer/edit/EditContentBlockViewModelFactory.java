/*
 * Builds EditContentBlockViewModel instances for Dagger from a MessageRepository provider. get and
 * createViewModel both call provider.get() on each use, so each view model receives whatever
 * repository the provider returns at that moment.
 */
package com.brivolor.acomposer.edit;

import com.brivolor.acomposer.message.MessageRepository;

public final class EditContentBlockViewModelFactory implements dagger.internal.Factory<EditContentBlockViewModel> {
    private final javax.inject.Provider<MessageRepository> provider;

    public EditContentBlockViewModelFactory(javax.inject.Provider<MessageRepository> provider) {
    this.provider = provider;
  }

    @Override
    public EditContentBlockViewModel get() {
        return createViewModel();
    }

    public EditContentBlockViewModel createViewModel() {
        return new EditContentBlockViewModel(provider.get());
    }

    public static EditContentBlockViewModelFactory create(
      javax.inject.Provider<MessageRepository> provider) {
    return new EditContentBlockViewModelFactory(provider);
  }
}
