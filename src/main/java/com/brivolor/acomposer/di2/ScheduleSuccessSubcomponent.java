/*
 * Declares the Dagger Android injector and its factory type for ScheduleSuccessActivity, with no
 * members of its own.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.schedule.ScheduleSuccessActivity;

import dagger.android.AndroidInjector;

public abstract class ScheduleSuccessSubcomponent
{
	public interface Injector extends AndroidInjector<ScheduleSuccessActivity>
	{
		interface Builder extends AndroidInjector.Factory<ScheduleSuccessActivity> {}
	}
}
