/*
 * Declares the Dagger Android injector and factory type for ShareActivity, with no members of its
 * own.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.share.ShareActivity;

import dagger.android.AndroidInjector;

public abstract class ShareSubcomponent
{
	public interface Injector extends AndroidInjector<ShareActivity>
	{
		interface Builder extends AndroidInjector.Factory<ShareActivity> {}
	}
}
