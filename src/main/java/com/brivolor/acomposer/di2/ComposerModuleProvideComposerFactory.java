/*
 * Dagger factory delegating to the ComposerModule it was given; each get() yields a fresh
 * provider, and a null result throws NullPointerException carrying the message below.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.ComposerRootLayoutProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ComposerModuleProvideComposerFactory implements Factory
{
	private final ComposerModule module;

	public ComposerModuleProvideComposerFactory(ComposerModule module)
	{
		this.module = module;
	}

	@Override
	public Object get()
	{
		// Untyped entry for the raw Factory interface; typed callers can use getComposer instead.
		return getComposer();
	}

	public ComposerRootLayoutProvider getComposer()
	{
		return provideComposer(module);
	}

	public static ComposerRootLayoutProvider provideComposer(ComposerModule instance)
	{
		return Preconditions.checkNotNull(instance.createComposer(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
