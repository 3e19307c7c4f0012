/*
 * Declares the Dagger Android injector and its factory type for the BroadcastResultReceiver rather
 * than an activity.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.broadcast.BroadcastResultReceiver;

import dagger.android.AndroidInjector;

public abstract class InjectorSubcomponent
{
	public interface Injector extends AndroidInjector<BroadcastResultReceiver>
	{
		interface Builder extends AndroidInjector.Factory<BroadcastResultReceiver> {}
	}
}
