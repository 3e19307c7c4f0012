/*
 * Callback through which an editor reports whether the edited block has content.
 */
package com.brivolor.acomposer.edit;

import com.brivolor.acomposer.attachment.Destination;

public interface EditStateListener {

    void onEditStateChanged(Destination contentBlock, boolean hasContent);
}
