/*
 * Declares the Dagger Android injector and its factory type for CollectSubscribersActivity,
 * holding no state or methods of its own.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.subscribers.CollectSubscribersActivity;

import dagger.android.AndroidInjector;

public abstract class CollectSubscribersSubcomponent
{
	public interface Injector extends AndroidInjector<CollectSubscribersActivity>
	{
		interface Builder extends AndroidInjector.Factory<CollectSubscribersActivity> {}
	}
}
