package com.brivolor.acomposer.network;

import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.brivolor.acomposer.R;
import com.brivolor.common.AwApplication;
import com.brivolor.common.oauth2.EnvironmentSpec;

import java.util.Arrays;
import java.util.List;

/**
 * The API base URL and the sign-in settings, read from the app's resources (res/values/settings.xml)
 * through the application instance, so the application must be created before a value is read.
 */
public class CurateOAuthConfig implements EnvironmentSpec {

	public CurateOAuthConfig() {
	}

	private Resources resources() {
		return AwApplication.getInstance().getResources();
	}

	public String getApiBaseUrl() {
		return resources().getString(R.string.api_base_url);
	}

	@Override
	public String getAuthorizationEndpoint() {
		return resources().getString(R.string.oauth_authorization_endpoint);
	}

	@Override
	public String getTokenEndpoint() {
		return resources().getString(R.string.oauth_token_endpoint);
	}

	@Override
	public String getClientId() {
		return resources().getString(R.string.oauth_client_id);
	}

	@Override
	public String getRedirectUri() {
		return resources().getString(R.string.oauth_redirect_uri);
	}

	@Override
	public List<String> getScopes() {
		return Arrays.asList(resources().getStringArray(R.array.oauth_scopes));
	}

	@Override
	public int getCustomTabColor() {
		return ContextCompat.getColor(AwApplication.getInstance(), R.color.oauth_custom_tab_color);
	}
}
