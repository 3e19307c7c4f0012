/*
 * Declares the Dagger Android injector and its factory type for ChooseListActivity, with no
 * members of its own.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.list.ChooseListActivity;

import dagger.android.AndroidInjector;

public abstract class ChooseListSubcomponent
{
	public interface Injector extends AndroidInjector<ChooseListActivity>
	{
		interface Builder extends AndroidInjector.Factory<ChooseListActivity> {}
	}
}
