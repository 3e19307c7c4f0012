/*
 * Declares the Dagger Android injector and its factory type for PreviewActivity, with no members
 * of its own.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.preview.PreviewActivity;

import dagger.android.AndroidInjector;

public abstract class PreviewSubcomponent
{
	public interface Injector extends AndroidInjector<PreviewActivity>
	{
		interface Builder extends AndroidInjector.Factory<PreviewActivity> {}
	}
}
