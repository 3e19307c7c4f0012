/*
 * Issues the composer's REST calls through a lazily built Retrofit service and gates each one on a
 * precondition check before anything reaches the network. When fetchLists or uploadImages get a
 * null account id or the not-logged-in sentinel, they first fetch the account and then repeat the
 * call with the authenticated user's id read from the application. The HTTP client gets a
 * user-agent network interceptor and an OAuth authenticator built from the shared OAuth singleton,
 * and requests carry app headers. logout resets that OAuth state and drops the cached service, so
 * the next call builds a new adapter.
 */
package com.brivolor.acomposer.network;

import androidx.annotation.NonNull;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.R;
import com.brivolor.acomposer.api.ApiListener;
import com.brivolor.acomposer.api.ApiResponseCallback;
import com.brivolor.acomposer.api.ComposerApiService;
import com.brivolor.acomposer.api.callback.AccountCallback;
import com.brivolor.acomposer.api.callback.BroadcastSubmittedCallback;
import com.brivolor.acomposer.api.callback.CreateBroadcastCallback;
import com.brivolor.acomposer.api.callback.ImageTransformCallback;
import com.brivolor.acomposer.api.callback.ScheduleBroadcastCallback;
import com.brivolor.acomposer.api.model.Account;
import com.brivolor.acomposer.api.model.ImageTransformSpecs;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.list.ListsRequest;
import com.brivolor.common.AwApplication;
import com.brivolor.common.api.AppHeadersInterceptor;
import com.brivolor.common.api.retrofit.RetrofitClient;
import com.brivolor.common.network.useragent.UserAgentInterceptor;
import com.brivolor.common.oauth2.AuthAuthenticator;
import com.brivolor.common.oauth2.OAuthHeaderProvider;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import retrofit.RestAdapter;
import retrofit.mime.TypedFile;

@Deprecated
class PapiClient extends RetrofitClient<CurateOAuthConfig> implements CurateClient {

	/**
	 * Cached Retrofit service: null until the first getService call, and null again after logout.
	 */
	private ComposerApiService service = null;
	/**
	 * Supplies the base URL returned by getServerUrl and is handed to every authenticator this
	 * client creates.
	 */
	CurateOAuthConfig serverConfig = new CurateOAuthConfig();
	/**
	 * Null until createAuthenticator runs; each configure call replaces it.
	 */
	AuthAuthenticator authenticator;

	PapiClient(final ComposerApplication application) {
		super(application);
	}

	public void fetchLists(String accountId, ListsRequest callback) {
		final ApiResponseCallback retrofitCallback = callback.getRetrofitCallback();

		// This is the inherited overload that takes the raw callback, so the login-result check in
		// the RetrofitRequest overload is not applied here.
		if (!shouldMakeAPICall(retrofitCallback)) {
			return;
		}

		//If the accountId isn't valid, look it up and get the lists
		if (accountId == null || accountId.equals(Long.toString(AwApplication.NOT_LOGGED_IN_AID))) {
			// The account request passes through the login-aware check in accounts, so when that
			// check fails neither listener method runs and the lists are not fetched.
			accounts(new AccountCallback(new ApiListener() {
				@Override
				public void onSuccess() {
					// Uses the id the application holds after the account call succeeded, not the
					// sentinel or null that was passed in.
					String aidString = application.getAuthenticatedUsersAIDString();
					getService().getLists(aidString, retrofitCallback);
				}

				@Override
				public void onError() {
					// The lists request was never sent, so the original callback is told to clean
					// up here.
					retrofitCallback.failureCleanup();
				}
			}));
		} else {
			getService().getLists(accountId, retrofitCallback);
		}
	}

	public void createMessage(String accountId, String listId, String bodyHtml,
							  boolean archive,
							  String subject, CreateBroadcastCallback callback) {

		// Passes the wrapper request, so a nonzero login result blocks this call, unlike the
		// raw-callback check in fetchLists.
		if (shouldMakeAPICall(callback)) {
			getService().createBroadcast(accountId, listId, bodyHtml,
					archive, subject, callback.getRetrofitCallback());
		}
	}

	public void scheduleBroadcast(String accountId, String listId,
							String broadcastId, String scheduledFor,
							BroadcastSubmittedCallback callback) {
		if (shouldMakeAPICall(callback)) {
			getService().scheduleBroadcast(accountId, listId, broadcastId,
					scheduledFor, callback.getRetrofitCallback());
		}
	}

	public void uploadImages(String accountId,
							 final Map<String, TypedFile> images,
							 final ImageTransformCallback callback) {
		final ApiResponseCallback retrofitCallback = callback.getRetrofitCallback();

		if (!shouldMakeAPICall(retrofitCallback)) {
			return;
		}

		// Same sentinel handling as fetchLists: with no usable id the account is fetched first and
		// the upload is repeated with the authenticated id.
		if (accountId == null || accountId.equals(Long.toString(AwApplication.NOT_LOGGED_IN_AID))) {
			accounts(new AccountCallback(new ApiListener() {
				@Override
				public void onSuccess() {
					String aidString = application.getAuthenticatedUsersAIDString();
					getService().uploadImages(aidString, images,
							retrofitCallback);
				}

				@Override
				public void onError() {
					retrofitCallback.failureCleanup();
				}
			}));
		} else {
			getService().uploadImages(accountId, images,
					retrofitCallback);
		}
	}

	@Override
	public String getServerUrl() {
		return serverConfig.getApiBaseUrl();
	}

	@Override
	public void logout() {
		// Clearing the service forces the next getService call to build a fresh RestAdapter
		// instead of reusing the previous one.
		AppSingletons.getOauth().reset();
		service = null;
	}

	/**
	 * Builds the service on first use and returns the same instance until logout clears it.
	 */
	ComposerApiService getService() {
		if (service == null) {
			final RestAdapter restAdapter = createRestAdapter();
			service = restAdapter.create(ComposerApiService.class);
		}

		return service;
	}

	@Override
	protected void configure(@NonNull OkHttpClient httpClient) {
		// As a network interceptor it sees each request that actually goes over the wire, not just
		// the one the app issued.
		httpClient.networkInterceptors()
				.add(new UserAgentInterceptor(application));

		// Order matters only in that the authenticator is created fresh for this client before
		// being installed.
		configureAuthenticator(httpClient);
	}

	/**
	 * Recreates the authenticator field before installing it, so the field always matches the
	 * client configured last.
	 */
	protected void configureAuthenticator(@NonNull OkHttpClient httpClient) {
		createAuthenticator();
		httpClient.setAuthenticator(authenticator);
	}

	protected void createAuthenticator() {
		authenticator = new AuthAuthenticator(serverConfig, AppSingletons.getOauth());
	}



	public void fetchTransformedImage(String accountId, ImageTransformSpecs imageTransformSpecs, ScheduleBroadcastCallback callback) {
		if (shouldMakeAPICall(callback)) {
			getService().createImageTransform(accountId, imageTransformSpecs, callback.getRetrofitCallback());
		}
	}

	/**
	 * Checks for logged in state and preconditions on the callback
	 *
	 * @param request The request to execute if this returns true
	 * @return true if we can make the call.
	 */
	@Override
	public boolean shouldMakeAPICall(RetrofitRequest request) {
		ComposerApplication application = ComposerApplication.getInstance();
		// Only a login result of 0 lets the call proceed; any other value rejects it before the
		// callback's own preconditions are checked.
		if (application.getLoginResult() != 0) {
			return false;
		}

		// Delegates to the inherited overload that checks the callback's preconditions.
		return shouldMakeAPICall(request.getRetrofitCallback());
	}

	/**
	 * Fetches the account for the current credentials; fetchLists and uploadImages rely on its
	 * callback to continue their work.
	 */
	public void accounts(RetrofitRequest<Account> request) {
		if (shouldMakeAPICall(request)) {
			getService().getAccount(request.getRetrofitCallback());
		}
	}

	@Override
	protected AppHeadersInterceptor getRequestInterceptor() {
		// Headers come from the shared OAuth state, and the app name is taken from the app_name
		// string resource.
		return new AppHeadersInterceptor(application, new OAuthHeaderProvider(AppSingletons.getOauth())) {
			@Override
			protected String getAppName() {
				return application.getString(R.string.app_name);
			}
		};
	}
}
