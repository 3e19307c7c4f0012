package com.brivolor.acomposer.features;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

class FirebaseBasedFeatureFlagProvider implements FeatureFlagProvider
{
	private static final FirebaseBasedFeatureFlagProvider INSTANCE = new FirebaseBasedFeatureFlagProvider();
	/**
	 * Holds the defaults and the overrides, keyed by Flag name. Values are Boolean or String and
	 * are read back through toString.
	 */
	private final Map<String, Object> FEATURES_TO_FLAGS = new HashMap<>(FeatureFlags.Flag.values().length);
	private FirebaseRemoteConfig firebaseRemoteConfig;
	/**
	 * Once any flag is overridden, every read comes from the map until reset is called.
	 */
	private boolean shouldUseLocalValues = false;

	private FirebaseBasedFeatureFlagProvider(){}

	/**
	 * @return The singleton instance this {@link FirebaseBasedFeatureFlagProvider}
	 */
	static FeatureFlagProvider getInstance()
	{
		return INSTANCE;
	}

	@Override
	public void init()
	{
		// Provision & setup
		this.firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		// The remote config must be assigned before setDefaultConfiguration, otherwise
		// applyLocalValues skips setDefaults.
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				.setDeveloperModeEnabled(false)
				.build();
		this.firebaseRemoteConfig.setConfigSettings(configSettings);

		// Provide a base set of values to ensure functionality in case no fetch is made
		this.setDefaultConfiguration();

		// Fetch the remote values
		this.fetchConfig();
	}

	/**
	 * Will reset the listener to use default feature values
	 */
	void reset()
	{
		// Restores the four default values, which replaces any overrides of them, and turns local
		// override mode off.
		this.shouldUseLocalValues = false;
		this.setDefaultConfiguration();
	}

	/**
	 * Applies our default values to use until we have a remote to connect
	 */
	private void setDefaultConfiguration()
	{
		// Populate our known values
		FEATURES_TO_FLAGS.put(FeatureFlags.Flag.TALL_CHEATSHEET.name(), true);
		FEATURES_TO_FLAGS.put(FeatureFlags.Flag.ENABLE_NAV_DRAWER_SIGNUP.name(), false);
		FEATURES_TO_FLAGS.put(FeatureFlags.Flag.ENABLE_FAB_SPEED_DIAL.name(), "SPEED_DIAL_LEINARDI");
		FEATURES_TO_FLAGS.put(FeatureFlags.Flag.ENABLE_COLLECT_SUBSCRIBERS.name(), true);

		// Apply our hard defaults
		this.applyLocalValues();
	}

	/**
	 * Applies the default values to our interface
	 */
	private void applyLocalValues()
	{
		if( this.firebaseRemoteConfig != null )
		{
			this.firebaseRemoteConfig.setDefaults(this.FEATURES_TO_FLAGS);
		}
	}

	/**
	 * Utilizes the firebase remote configuration client to retrieve and cache the
	 * configuration from Firebase
	 */
	private void fetchConfig()
	{
		// In developer mode every request fetches, else the values are cached for an hour
		long cacheExpiration = this.firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 3600;

		// The fetch is asynchronous. Until it completes, and after a failed fetch, reads return
		// the defaults or the last activated values.
		this.firebaseRemoteConfig
				.fetch(cacheExpiration)
				.addOnCompleteListener(new OnCompleteListener<Void>()
				{
					@Override
					public void onComplete(Task<Void> task)
					{
						if( task.isSuccessful() )
						{
							// Apply our now fetched values
							firebaseRemoteConfig.activateFetched();
						}
					}
				});
	}

	@Override
	public boolean hasFlag(FeatureFlags.Flag flag)
	{
		boolean hasFlag = false;
		// Before init this returns false, unless local override mode is on.
		if( this.firebaseRemoteConfig != null )
		{
			hasFlag = this.firebaseRemoteConfig.getBoolean(flag.name()); // Go to firebase
		}

		if( this.shouldUseLocalValues )
		{
			// Any non-boolean string reads as false. For example, "SPEED_DIAL_LEINARDI" gives
			// false.
			hasFlag = Boolean.valueOf(Objects.toString(FEATURES_TO_FLAGS.get(flag.name()), null));
		}

		return hasFlag;
	}

	@Override
	public String getString(FeatureFlags.Flag flag)
	{
		String string = null;
		if( this.firebaseRemoteConfig != null )
		{
			string = this.firebaseRemoteConfig.getString(flag.name()); // Go to firebase
		}

		if( this.shouldUseLocalValues )
		{
			string = Objects.toString(FEATURES_TO_FLAGS.get(flag.name()), null);
		}

		return string;
	}

	/**
	 * Will override a feature flag with the given value
	 *
	 * @param flag The feature flag to overrideFlag
	 * @param value The value to override with, these will be stored as strings
	 */
	void overrideFlag(FeatureFlags.Flag flag, Object value)
	{
		// This switches all flags to local reads, not just this one.
		this.shouldUseLocalValues = true;
		FEATURES_TO_FLAGS.put(flag.name(), value);
	}
}
