/*
 * Declares the Dagger Android injector and its factory type for AppAuthActivity, with no members
 * of its own.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.common.oauth2.AppAuthActivity;

import dagger.android.AndroidInjector;

public abstract class AppAuthActivitySubcomponent
{
	public interface Injector extends AndroidInjector<AppAuthActivity>
	{
		interface Builder extends AndroidInjector.Factory<AppAuthActivity> {}
	}
}
