/*
 * Payload-free callback pair for the success or failure of an API operation.
 */
package com.brivolor.acomposer.api;

public interface ApiListener {
	void onSuccess();
	void onError();
}
