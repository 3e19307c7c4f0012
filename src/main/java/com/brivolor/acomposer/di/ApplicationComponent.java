/*
 * A builder takes the application and builds the component, and the component then injects that
 * application.
 */
package com.brivolor.acomposer.di;

import com.brivolor.acomposer.ComposerApplication;

/**
 * Root component.
 */
public interface ApplicationComponent {

	void inject(ComposerApplication app);

	interface Builder {

		Builder application(ComposerApplication app);

		ApplicationComponent build();
	}
}
