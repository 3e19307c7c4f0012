/*
 * Static helper that assigns the passed root layout provider to a ComposerBaseActivity's field.
 */
package com.brivolor.acomposer;

@SuppressWarnings("unused")
public final class BaseActivityInjector {

    public static void injectRootLayoutProvider(ComposerBaseActivity activity, ComposerRootLayoutProvider rootLayoutProvider) {
        activity.rootLayoutProvider = rootLayoutProvider;
    }

}
