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
     * @param messageComponent the injected message component.
     */
    public static void injectMessageComponent(final ContentBlockEditActivity activity,
                                       MessageRepository messageComponent) {
        // Sets the package-private field directly, since the activity has no setter.
        activity.messageComponent = messageComponent;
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
