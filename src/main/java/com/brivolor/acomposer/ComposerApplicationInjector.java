/*
 * Static helpers that write Dagger's dispatching injectors into a ComposerApplication: one for
 * activities and one for broadcast receivers. Each call only assigns its argument, so passing null
 * clears that field.
 */
package com.brivolor.acomposer;

import android.app.Activity;
import android.content.BroadcastReceiver;

import dagger.android.DispatchingAndroidInjector;

@SuppressWarnings("unused")
public final class ComposerApplicationInjector {

    public static void injectActivityInjector(ComposerApplication composerApplication, DispatchingAndroidInjector<Activity> activityInjector) {
        composerApplication.activityInjector = activityInjector;
    }

    public static void injectBroadcastReceiverInjector(ComposerApplication composerApplication, DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector) {
        composerApplication.broadcastReceiverInjector = broadcastReceiverInjector;
    }
}
