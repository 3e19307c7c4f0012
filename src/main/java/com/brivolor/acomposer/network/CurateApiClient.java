/*
 * Forwards each list, message, broadcast and image request to one PapiClient it holds, and does
 * the same for logout and the pre-call check, adding no logic of its own. The delegate is built
 * together with this object from the running ComposerApplication. setRetrofitPapiClient can
 * replace it later, so calls made before and after a swap reach different delegates.
 */
package com.brivolor.acomposer.network;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.api.callback.BroadcastSubmittedCallback;
import com.brivolor.acomposer.api.callback.CreateBroadcastCallback;
import com.brivolor.acomposer.api.callback.ImageTransformCallback;
import com.brivolor.acomposer.api.callback.ScheduleBroadcastCallback;
import com.brivolor.acomposer.api.model.ImageTransformSpecs;
import com.brivolor.acomposer.list.ListsRequest;
import com.brivolor.common.network.ApiClient;

import java.util.Map;

import retrofit.mime.TypedFile;

public class CurateApiClient extends ApiClient<CurateOAuthConfig> implements CurateClient {
	/**
	 * Built eagerly with the instance, so ComposerApplication.getInstance() must already return
	 * the running application when this client is constructed.
	 */
	private PapiClient papiClient = new PapiClient(ComposerApplication.getInstance());

	@Override
	public void logout() {
		// Logout is handled entirely by the delegate, which resets the shared OAuth state and
		// drops its cached service.
		papiClient.logout();
	}

	public void fetchLists(String accountId, ListsRequest callback) {
		papiClient.fetchLists(accountId, callback);
	}

	public void createMessage(String accountId, String listId,
							  String bodyHtml, boolean archive,
							  String subject, CreateBroadcastCallback callback) {
		papiClient.createMessage(accountId, listId, bodyHtml, archive,
				subject, callback);
	}

	public void scheduleBroadcast(String accountId,
							String listId,
							String broadcastId,
							String scheduledFor,
							BroadcastSubmittedCallback callback) {
		papiClient.scheduleBroadcast(accountId, listId, broadcastId,
				scheduledFor, callback);
	}

	public void fetchTransformedImage(String accountId, ImageTransformSpecs specs,
									  ScheduleBroadcastCallback callback) {
		papiClient.fetchTransformedImage(accountId, specs, callback);
	}

	public void uploadImages(String accountId, Map<String, TypedFile> images,
							 ImageTransformCallback callback) {
		papiClient.uploadImages(accountId, images, callback);
	}

	/**
	 * A nonzero login result on the application makes this false; see PapiClient.shouldMakeAPICall
	 * for the full check.
	 */
	@Override
	public boolean shouldMakeAPICall(RetrofitRequest request) {
		return papiClient.shouldMakeAPICall(request);
	}

	/**
	 * Replaces the delegate, so every later call, including logout, goes to the given instance and
	 * none go to the one built at construction.
	 */
	protected void setRetrofitPapiClient(final PapiClient papiClient) {
		this.papiClient = papiClient;
	}
}
