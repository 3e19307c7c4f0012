package com.brivolor.common.observer;

import com.brivolor.common.ActivityHost;

/**
 * Observer pattern implementation.
 *
 * @param <A> The subject this Observer is notified about
 * @see com.brivolor.common.observer.Notifier
 */
public interface Observer<A extends ActivityHost>{
	void apply(A subject);
	/**
	 * Checked before apply; only subjects for which this returns true reach apply.
	 */
	boolean supports(A subject);
}
