/*
 * Declares the Dagger Android injector and its factory type for ContentBlockEditActivity, with no
 * members of its own.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.edit.ContentBlockEditActivity;

import dagger.android.AndroidInjector;

public abstract class ContentBlockEditSubcomponent
{
	public interface Injector extends AndroidInjector<ContentBlockEditActivity>
	{
		interface Builder extends AndroidInjector.Factory<ContentBlockEditActivity> {}
	}
}
