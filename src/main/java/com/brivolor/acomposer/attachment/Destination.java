package com.brivolor.acomposer.attachment;

import java.io.Serializable;

/**
 * A target that can be validated, copied and compared against a counterpart.
 *
 * @param <C> A reference to the actual concrete type of the destination
 */
public interface Destination<C extends Destination> extends Serializable
{
	/**
	 * The ways a destination can be shared out.
	 *
	 * <dl>
	 *     <dt>OS_SHARE {@link Type2#OS_SHARE}</dt>
	 *     <dd>
	 *         Shared through the share mechanism of the OS
	 *     </dd>
	 *     <dt>DIALOG {@link Type2#DIALOG}</dt>
	 *     <dd>
	 *         Shared through a dialog
	 *     </dd>
	 * </dl>
	 */
	enum Type2
	{
		/**
		 * Only AbstractDestination stores a Type2, through getType and setType. It is null until
		 * setType is called, and neither isDifferentFrom nor isValid reads it.
		 */
		OS_SHARE,
		DIALOG,
	}

	/**
	 * Whether this instance has become different from the provided counterpart
	 *
	 * @param c The counterpart to compare against
	 * @return {@code true} If they are different in some meaningful way else
	 * {@code false}
	 */
	boolean isDifferentFrom(C c);

	/**
	 * Implementation dependent check for sufficient values
	 *
	 * @return {@code true} if this instance is valid and sufficiently prepared to
	 * perform its action. {@code false} otherwise.
	 */
	boolean isValid();

	/**
	 * Duplicates this Destination instance
	 *
	 * @return the copy of this Destination
	 */
	C copy();
}
