/*
 * Declares the Dagger Android injector and its factory type for ReviewAndSendActivity, with no
 * members of its own.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.review.ReviewAndSendActivity;

import dagger.android.AndroidInjector;

public abstract class ReviewAndSendSubcomponent
{
	public interface Injector extends AndroidInjector<ReviewAndSendActivity>
	{
		interface Builder extends AndroidInjector.Factory<ReviewAndSendActivity> {}
	}
}
