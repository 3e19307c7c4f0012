/*
 * Marks text valid only when something besides whitespace remains: " x " passes and "   " fails;
 * apply changes nothing.
 */
package com.brivolor.acomposer.edit.rules;

import android.text.TextUtils;
import android.widget.EditText;

public class NonEmptyValidator implements EditTextRule {

    @Override
    public boolean isValid(EditText editText) {
        return TextUtils.getTrimmedLength(editText.getText().toString()) > 0;
    }

    @Override
    public void apply(EditText editText) {

    }
}
