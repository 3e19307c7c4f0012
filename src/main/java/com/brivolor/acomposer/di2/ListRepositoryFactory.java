/*
 * Stateless Dagger factory shared through one instance from create(); every get() returns the same
 * ListsRepository held by AppSingletons, checked to be non-null.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.list.ListsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ListRepositoryFactory implements Factory
{
	private static final ListRepositoryFactory instance = new ListRepositoryFactory();

	@Override
	public Object get()
	{
		return getLists();
	}

	public ListsRepository getLists()
	{
		return provideLists();
	}

	public static ListRepositoryFactory create()
	{
		return instance;
	}

	public static ListsRepository provideLists()
	{
		// If AppSingletons is not yet loaded, this call initializes it, building all five of its
		// singletons at once.
		return Preconditions.checkNotNull(AppSingletons.getLists(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
