/*
 * Forces the EditText to one line; its inherited isValid always passes.
 */
package com.brivolor.acomposer.edit.rules;

import android.widget.EditText;

public class SingleLineEditor extends EditTextValidatorBase {
    @Override
    public void apply(EditText editText) {
        editText.setMaxLines(1);
        editText.setSingleLine();
    }
}
