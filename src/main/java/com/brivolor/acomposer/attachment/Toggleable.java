/*
 * Enabled state kept as a Boolean, which also admits null.
 */
package com.brivolor.acomposer.attachment;

public interface Toggleable
{
	void setEnabled(Boolean enabled);

	Boolean getEnabled();
}
