package com.brivolor.acomposer;

import android.app.Activity;
import android.content.BroadcastReceiver;

import dagger.android.DispatchingAndroidInjector;

/**
 * Static setters write package-visible fields of ComposerApplication, so this class has to stay in
 * the same package.
 */
@SuppressWarnings("unused")
public final class ComposerApplicationInjector {

    public static void injectActivityStack(ComposerApplication composerApplication, DispatchingAndroidInjector<Activity> activityStack) {
        composerApplication.activityStack = activityStack;
    }

    public static void injectReceiverStack(ComposerApplication composerApplication, DispatchingAndroidInjector<BroadcastReceiver> receiverStack) {
        composerApplication.receiverStack = receiverStack;
    }
}
