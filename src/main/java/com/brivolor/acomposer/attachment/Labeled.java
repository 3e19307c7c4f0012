package com.brivolor.acomposer.attachment;

/**
 * A generic interface for anything that specifies a label
 */
public interface Labeled
{
	/**
	 * Sets a given label
	 *
	 * @param label The label to set
	 */
	void setLabel(String label);

	/**
	 * @return The label specific to this Labeled. {@code null} indicates no such
	 * label is set
	 */
	String getLabel();

	/**
	 * @return {@code true} if a label has been set
	 */
	boolean hasLabel();
}
