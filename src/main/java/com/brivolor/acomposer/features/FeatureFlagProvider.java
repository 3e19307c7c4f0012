package com.brivolor.acomposer.features;

/**
 * hasFlag and getString may be called before init. The Firebase implementation then returns false and
 * null.
 */
public interface FeatureFlagProvider
{
	/**
	 * Instructs the provider to connect, configure, and make an initial pull
	 */
	void init();

	/**
	 * Returns the state of the given feature flag
	 *
	 * @param flag The flag to check
	 * @return Returns true if the feature is to be considered enabled
	 */
	boolean hasFlag(FeatureFlags.Flag flag);

	/**
	 * Will return the string value of the given flag...
	 *
	 * @param flag The flag to check
	 * @return The value of the feature if it has one
	 */
	String getString(FeatureFlags.Flag flag);
}
