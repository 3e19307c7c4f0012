package com.brivolor.acomposer.edit;

import androidx.lifecycle.ViewModelProvider;

import com.brivolor.acomposer.message.MessageRepository;

/**
 * Inject dependencies into a ContentBlockEditActivity.
 */
public final class ContentBlockEditInjector {

    /**
     * Inject message related dependencies.
     * @param activity The activity to inject the dependencies into.
     * @param messageRepository the injected message repository.
     */
    public static void injectMessageRepository(final ContentBlockEditActivity activity,
                                       MessageRepository messageRepository) {
        // Sets the package-private field directly, since the activity has no setter.
        activity.messageRepository = messageRepository;
    }

    /**
     * Injects the view model factory into the activity.
     * @param activity The activity to inject the model factory into.
     * @param viewModelFactory The injected view model factory.
     */
    public static void injectViewModelFactory(ContentBlockEditActivity activity,
                                       ViewModelProvider.Factory viewModelFactory) {
        // Must run before the activity's onCreate(), which passes this factory to
        // ViewModelProviders.
        activity.viewModelFactory = viewModelFactory;
    }

}
