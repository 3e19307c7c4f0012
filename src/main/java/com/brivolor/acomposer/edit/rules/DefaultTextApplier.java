/*
 * Fills an EditText with a string resource when its text is null or only whitespace; for example "
 * " is replaced by the default, while "a" stays.
 */
package com.brivolor.acomposer.edit.rules;

import android.text.Editable;
import android.widget.EditText;

public class DefaultTextApplier {

    private int defaultTextResId;

    public DefaultTextApplier(int defaultTextResId) {
        this.defaultTextResId = defaultTextResId;
    }

    public void apply(EditText editText) {
        Editable editableText = editText.getText();
        if (editableText == null || editableText.toString().trim().isEmpty()) {
            editText.setText(defaultTextResId);
        }
    }
}
