package com.brivolor.acomposer.edit.rules;

import android.widget.EditText;

/**
 * Convenience class for {@link EditTextRule} implementations that do not need to validate.
 */
abstract class EditTextValidatorBase implements EditTextRule {

    @Override
    public boolean isValid(EditText editText) {
        // Always valid, so subclasses only configure the view in apply.
        return true;
    }
}
