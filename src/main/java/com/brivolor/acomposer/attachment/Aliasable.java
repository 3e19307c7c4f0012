package com.brivolor.acomposer.attachment;

/**
 * Represents anything that can be aliased
 *
 * @param <C> The type of the aliasable thing
 */
public interface Aliasable<C extends Aliasable>
{
	/**
	 * Whether this instance has become different from the provided counterpart
	 *
	 * @param c The counterpart to compare against
	 * @return {@code true} If they are different in some meaningful way else
	 * {@code false}
	 */
	boolean isDifferentFrom(C c);

	/**
	 * Check to see if we have a standalone identifier
	 *
	 * @return {@code true} if this is a self standing identifier
	 */
	boolean isStandalone();

	/**
	 * Specifies an alias for this instance
	 *
	 * @param alias The alias to assign
	 */
	void setAlias(String alias);

	/**
	 * @return The alias currently assigned to this instance. {@code null}
	 * indicates no alias has been assigned
	 */
	String getAlias();

	/**
	 * @return This instance's unique identifier. {@code null} indicates no
	 * provided identifier
	 */
	String getIdentifier();
}
