/*
 * Stateless Dagger factory shared through one instance from create(); every get() returns the
 * single AuthStateRepository kept by AppSingletons, after a non-null check.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.common.oauth2.AuthStateRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OauthServiceFactory implements Factory
{
	private static final OauthServiceFactory instance = new OauthServiceFactory();

	@Override
	public Object get()
	{
		return getOauth();
	}

	public AuthStateRepository getOauth()
	{
		return provideOauth();
	}

	public static OauthServiceFactory create()
	{
		return instance;
	}

	public static AuthStateRepository provideOauth()
	{
		// A first call here can initialize AppSingletons, including its cast of the application to
		// AuthTokenStore.
		return Preconditions.checkNotNull(AppSingletons.getOauth(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
