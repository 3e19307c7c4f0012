/*
 * Stateless Dagger factory shared through one instance from create(); every get() returns the
 * single MessageRepository kept by AppSingletons, after a non-null check.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.message.MessageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessageFactory implements Factory
{
	private static final MessageFactory instance = new MessageFactory();

	@Override
	public Object get()
	{
		return getMessages();
	}

	public MessageRepository getMessages()
	{
		return provideMessages();
	}

	public static MessageFactory create()
	{
		return instance;
	}

	public static MessageRepository provideMessages()
	{
		// A first call here can trigger AppSingletons initialization, which builds all five of its
		// singletons together.
		return Preconditions.checkNotNull(AppSingletons.getMessages(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
