package com.brivolor.acomposer.attachment;

import java.util.Objects;

/**
 * A base implementation of a {@link Destination} with a label, an address, a
 * description and an enabled state
 */
@Deprecated
public abstract class AbstractDestination<C extends Destination & Describable &
Labeled & Addressable & Aliasable & Toggleable> implements Destination<C>,
Addressable, Aliasable<C>, Toggleable, Describable, Labeled
{
	private Type2 type;
	private String label;
	private String address;
	private String description;
	/**
	 * Enabled is a Boolean, so it may be null as well as true or false. It starts null.
	 */
	private Boolean enabled;

	/**
	 * @return the type of this destination
	 */
	public Type2 getType()
	{
		return type;
	}

	/**
	 * Sets the type of this destination
	 *
	 * @param type The type to set
	 */
	public void setType(Type2 type)
	{
		this.type = type;
	}

	@Override
	public final String getLabel()
	{
		return this.label;
	}

	@Override
	public final boolean hasLabel()
	{
		return this.label != null && !this.label.isEmpty();
	}

	@Override
	public final void setLabel(String label)
	{
		this.label = label;
	}

	@Override
	public final String getAddress()
	{
		return this.address;
	}

	@Override
	public void setAddress(String address)
	{
		this.address = address;
	}

	@Override
	public final String getDescription()
	{
		return this.description;
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public Boolean getEnabled()
	{
		return this.enabled;
	}

	@Override
	public void setEnabled(Boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public boolean isDifferentFrom(C c)
	{
		// Only label, address and description are compared; type and enabled are ignored. Null
		// fields compare safely, but c itself must be non-null.
		if( !Objects.equals(this.label, c.getLabel()) ) return true;
		if( !Objects.equals(this.address, c.getAddress()) ) return true;
		return !Objects.equals(this.description, c.getDescription());
	}

	/**
	 * Copies the enabled value to the given destination instance
	 *
	 * @param destination The destination to copy to
	 */
	protected void copyEnabledTo(C destination)
	{
		destination.setEnabled(this.enabled);
	}

	/**
	 * A destination is valid if its label has non-blank text, or if its address does. For example,
	 * label "  " with address "a" is valid, and both null is not.
	 */
	@Override
	public boolean isValid()
	{
		String label = this.getLabel();
		if( label == null || label.trim().length() == 0 )
		{
			String address = this.getAddress();
			return address != null && address.trim().length() != 0;
		}

		return true;
	}

	/**
	 * The alias members are no-ops here: setAlias discards its value, and getAlias and
	 * getIdentifier always return null.
	 */
	@Override
	@Deprecated
	public void setAlias(String alias) {}

	@Override
	@Deprecated
	public String getAlias()
	{
		return null;
	}

	@Override
	@Deprecated
	public String getIdentifier()
	{
		return null;
	}
}
