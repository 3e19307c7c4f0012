/*
 * Contract for editing one content block: bind it, read the edited block back, save or restore
 * Bundle state, and supply a menu resource.
 */
package com.brivolor.acomposer.edit;

import android.os.Bundle;

import androidx.annotation.MenuRes;

import com.brivolor.acomposer.attachment.Destination;

public interface ContentEditor<C extends Destination> {
    void restoreState(Bundle state);
    void bindContentBlock(C destination);
    C getContentBlock();
    void saveState(Bundle state);
    @MenuRes int getMenuId();
}
