package com.brivolor.acomposer.edit.rules;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Sets a max length on an edit view.  This is NOT a validator!  This configures the
 * EditText to NOT exceed the stated max length.
 */
public class MaxLengthEditor extends EditTextValidatorBase {
    private final int maxLength;

    public MaxLengthEditor(int maxLength) {
        this.maxLength = maxLength;
    }
    @Override
    public void apply(EditText editText) {
        // Appends the length filter to the existing filters instead of replacing them. Example:
        // two filters become three, with the length filter last.
        InputFilter[] currentFilters = editText.getFilters();
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);

        if (currentFilters != null && currentFilters.length > 0) {
            InputFilter[] filtersNew = Arrays.copyOf(currentFilters, currentFilters.length + 1);
            filtersNew[currentFilters.length] = lengthFilter;
            editText.setFilters(filtersNew);
        } else {
            editText.setFilters(new InputFilter[] {lengthFilter});
        }
    }
}
