package com.brivolor.acomposer.edit;

import com.brivolor.acomposer.message.MessageRepository;

public final class EditContentBlockViewModelFactory implements b.b.d_2<EditContentBlockViewModel> {
    private final javax.a.a_2<MessageRepository> provider;

    public EditContentBlockViewModelFactory(javax.a.a_2<MessageRepository> provider) {
    this.provider = provider;
  }

    @Override
    public EditContentBlockViewModel b() {
        return createViewModel();
    }

    /**
     * Builds a new view model on every call and fetches the repository from the provider each
     * time.
     */
    public EditContentBlockViewModel createViewModel() {
        return new EditContentBlockViewModel(provider.b());
    }

    public static EditContentBlockViewModelFactory create(
      javax.a.a_2<MessageRepository> provider) {
    return new EditContentBlockViewModelFactory(provider);
  }
}
