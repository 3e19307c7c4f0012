package com.brivolor.acomposer.attachment;

/**
 * An interface to define something that can be described
 */
public interface Describable
{
	/**
	 * Associates a description with this Describable
	 *
	 * @param description The description string
	 */
	void setDescription(String description);

	/**
	 * @return The current description for this Describable. May be {@code null}
	 * indicating no description is present
	 */
	String getDescription();
}
