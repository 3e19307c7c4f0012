/*
 * Stateless Dagger factory shared through one instance from create(); every get() returns the
 * single CollectSubscribersUrlStore kept by AppSingletons, after a non-null check.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.settings.CollectSubscribersUrlStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsFactory implements Factory
{
	private static final SettingsFactory instance = new SettingsFactory();

	@Override
	public Object get()
	{
		return getSettings();
	}

	public CollectSubscribersUrlStore getSettings()
	{
		return provideSettings();
	}

	public static SettingsFactory create()
	{
		return instance;
	}

	public static CollectSubscribersUrlStore provideSettings()
	{
		// If AppSingletons is not yet loaded, this call initializes it and builds all five of its
		// singletons together.
		return Preconditions.checkNotNull(AppSingletons.getSettings(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
