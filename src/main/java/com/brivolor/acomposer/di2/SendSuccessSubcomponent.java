/*
 * Declares the Dagger Android injector and its factory type for SendSuccessActivity, with no
 * members of its own.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.SendSuccessActivity;

import dagger.android.AndroidInjector;

public abstract class SendSuccessSubcomponent
{
	public interface Injector extends AndroidInjector<SendSuccessActivity>
	{
		interface Builder extends AndroidInjector.Factory<SendSuccessActivity> {}
	}
}
