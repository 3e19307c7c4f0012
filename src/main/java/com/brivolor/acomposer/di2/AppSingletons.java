/*
 * Holds one process-wide instance of each repository and store, all created together when the
 * class first loads, and hands them out through static getters read by the di2 factories.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.image.ImageUploadRepository;
import com.brivolor.acomposer.list.ListsRepository;
import com.brivolor.acomposer.message.MessageRepository;
import com.brivolor.acomposer.settings.CollectSubscribersUrlStore;
import com.brivolor.common.AwApplication;
import com.brivolor.common.oauth2.AuthStateRepository;
import com.brivolor.common.oauth2.AuthTokenStore;

public abstract class AppSingletons
{
	private static final MessageRepository messages = new MessageRepository();
	private static final ListsRepository lists = new ListsRepository();
	private static final ImageUploadRepository images = new ImageUploadRepository();
	private static final CollectSubscribersUrlStore settings = new CollectSubscribersUrlStore();
	/**
	 * Whatever AwApplication.getInstance() returns at class load is cast to AuthTokenStore, so an
	 * object not implementing it throws ClassCastException and aborts initialization of every
	 * field here.
	 */
	private static final AuthStateRepository oauth = new AuthStateRepository((AuthTokenStore) AwApplication.getInstance());

	public static MessageRepository getMessages()
	{
		return messages;
	}

	public static ListsRepository getLists()
	{
		return lists;
	}

	public static ImageUploadRepository getImages()
	{
		return images;
	}

	public static CollectSubscribersUrlStore getSettings()
	{
		return settings;
	}

	public static AuthStateRepository getOauth()
	{
		return oauth;
	}
}
