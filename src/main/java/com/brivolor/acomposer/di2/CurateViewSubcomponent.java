/*
 * Declares the Dagger Android injector and its factory type for CurateViewActivity, with no
 * members of its own.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.CurateViewActivity;

import dagger.android.AndroidInjector;

public abstract class CurateViewSubcomponent
{
	public interface Injector extends AndroidInjector<CurateViewActivity>
	{
		interface Builder extends AndroidInjector.Factory<CurateViewActivity> {}
	}
}
