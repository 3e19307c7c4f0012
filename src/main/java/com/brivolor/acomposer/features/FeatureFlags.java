/*
 * Entry point returning the process-wide Firebase-backed provider; each Flag's enum name serves as
 * its remote config key.
 */
package com.brivolor.acomposer.features;

public class FeatureFlags
{
	public static FeatureFlagProvider getProvider()
	{
		return FirebaseBasedFeatureFlagProvider.getInstance();
	}

	public enum Flag
	{
		TALL_CHEATSHEET,

		ENABLE_NAV_DRAWER_SIGNUP,

		ENABLE_FAB_SPEED_DIAL,

		ENABLE_COLLECT_SUBSCRIBERS
	}
}
