package com.brivolor.acomposer.attachment;

/**
 * A generic interface for anything that specifies an address
 */
public interface Addressable
{
	/**
	 * Associates an address with a given destination target
	 *
	 * @param address The address to assign
	 */
	void setAddress(String address);

	/**
	 * @return The currently set address
	 */
	String getAddress();
}
