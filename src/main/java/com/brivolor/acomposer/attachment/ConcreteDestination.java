package com.brivolor.acomposer.attachment;

/**
 * A basic destination to represent a simple combination of a {@link Labeled} and
 * {@link Addressable}
 */
@Deprecated
public class ConcreteDestination<C extends ConcreteDestination> extends
AbstractDestination
{
	/**
	 * Instantiates a new ConcreteDestination with just a label and address
	 *
	 * @param label   The label
	 * @param address The address
	 */
	public ConcreteDestination(String label, String address)
	{
		this.setLabel(label);
		this.setAddress(address);
	}

	@Override
	public Destination copy()
	{
		return this.duplicate();
	}

	/**
	 * Copies the label, address and enabled value. The description and type are not carried over.
	 */
	public C duplicate()
	{
		C duplicate = this.newInstance();
		this.copyEnabledTo(duplicate);
		return duplicate;
	}

	/**
	 * Subclasses override this to return their own type, so duplicate keeps the concrete class.
	 */
	protected C newInstance()
	{
		//noinspection unchecked
		return (C)new ConcreteDestination<>(this.getLabel(), this.getAddress());
	}

	@Override
	public boolean isStandalone()
	{
		return false;
	}
}
