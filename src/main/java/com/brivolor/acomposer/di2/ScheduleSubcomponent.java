/*
 * Declares the Dagger Android injector and its factory type for ScheduleActivity, with no members
 * of its own.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.schedule.ScheduleActivity;

import dagger.android.AndroidInjector;

public abstract class ScheduleSubcomponent
{
	public interface Injector extends AndroidInjector<ScheduleActivity>
	{
		interface Builder extends AndroidInjector.Factory<ScheduleActivity> {}
	}
}
