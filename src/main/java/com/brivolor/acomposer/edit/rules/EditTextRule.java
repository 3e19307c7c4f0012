/*
 * Rule for an EditText: isValid checks its text, and apply configures the view.
 */
package com.brivolor.acomposer.edit.rules;

import android.widget.EditText;

public interface EditTextRule {
    boolean isValid(EditText editText);
    void apply(EditText editText);
}
