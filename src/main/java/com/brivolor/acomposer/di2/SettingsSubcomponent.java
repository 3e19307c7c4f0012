/*
 * Declares the Dagger Android injector and its factory type for SettingsActivity, with no members
 * of its own.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.settings.SettingsActivity;

import dagger.android.AndroidInjector;

public abstract class SettingsSubcomponent
{
	public interface Injector extends AndroidInjector<SettingsActivity>
	{
		interface Builder extends AndroidInjector.Factory<SettingsActivity> {}
	}
}
