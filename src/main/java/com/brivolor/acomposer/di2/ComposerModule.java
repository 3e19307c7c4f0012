/*
 * Supplies a new ComposerRootLayoutProvider on each call; ComposerModuleProvideComposerFactory
 * wraps it with a non-null check.
 */
package com.brivolor.acomposer.di2;

import com.brivolor.acomposer.ComposerRootLayoutProvider;

public class ComposerModule
{
	/**
	 * @return A new {@link ComposerRootLayoutProvider}
	 */
	public ComposerRootLayoutProvider createComposer()
	{
		return new ComposerRootLayoutProvider();
	}
}
