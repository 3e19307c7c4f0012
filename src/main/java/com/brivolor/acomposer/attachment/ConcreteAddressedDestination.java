/*
 * Destination built from an address alone, with a null label; newInstance rebuilds copies from the
 * address and then restores the label.
 */
package com.brivolor.acomposer.attachment;

public class ConcreteAddressedDestination extends ConcreteDestination implements Addressable
{
	public ConcreteAddressedDestination(String address)
	{
		super(null, address);
	}

	@Override
	protected ConcreteAddressedDestination newInstance()
	{
		ConcreteAddressedDestination copy = new ConcreteAddressedDestination(this.getAddress());
		copy.setLabel(this.getLabel());
		return copy;
	}
}
