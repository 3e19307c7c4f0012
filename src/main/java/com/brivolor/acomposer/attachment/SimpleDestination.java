/*
 * Destination identified only by an identifier fixed at construction; change detection compares
 * identifiers alone, while the alias travels with copies but never affects comparisons.
 */
package com.brivolor.acomposer.attachment;

import java.util.Objects;

/**
 * A basic, no frills implementation of a {@link Destination}
 */
public class SimpleDestination implements Destination, Aliasable<SimpleDestination>
{
	private final String identifier;
	private String alias;

	/**
	 * Instantiates a new {@link SimpleDestination}
	 *
	 * @param identifier The unique identifier this destination represents
	 */
	public SimpleDestination(String identifier)
	{
		this.identifier = identifier;
	}

	@Override
	public boolean isDifferentFrom(Destination destination)
	{
		// The raw Destination overload casts its argument, so any other Destination type throws
		// ClassCastException; null passes the cast and reaches the null branch.
		return this.isDifferentFrom((SimpleDestination)destination);
	}

	@Override
	public boolean isDifferentFrom(SimpleDestination simpleDestination)
	{
		if( simpleDestination != null )
		{
			return !Objects.equals(this.getIdentifier(), simpleDestination.getIdentifier());
		}

		// A null counterpart always counts as different.
		return true;
	}

	@Override
	public boolean isValid()
	{
		// Nothing beyond the constructor's identifier is checked, so every instance reports valid.
		return true;
	}

	@Override
	public SimpleDestination copy()
	{
		SimpleDestination destination = new SimpleDestination(this.getIdentifier());
		destination.setAlias(this.getAlias());
		return destination;
	}

	@Override
	public String getIdentifier()
	{
		return this.identifier;
	}

	@Override
	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	@Override
	public String getAlias()
	{
		return this.alias;
	}

	@Override
	public boolean isStandalone()
	{
		return true;
	}
}
