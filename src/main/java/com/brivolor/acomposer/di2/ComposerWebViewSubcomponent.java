/*
 * Declares the Dagger Android injector and its factory type for ComposerWebViewActivity, with no
 * members of its own.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.web.ComposerWebViewActivity;

import dagger.android.AndroidInjector;

public abstract class ComposerWebViewSubcomponent
{
	public interface Injector extends AndroidInjector<ComposerWebViewActivity>
	{
		interface Builder extends AndroidInjector.Factory<ComposerWebViewActivity> {}
	}
}
