/*
 * Edits the address text of a ConcreteDestination through an EditText found under the given root.
 * Rules and default-text appliers are added with the chaining methods before bindContentBlock.
 * That method keeps the block's duplicate, configures the view through the rules, shows the
 * address and fills in defaults. It then reports each later text change to the EditStateListener,
 * passing the updated copy and its validity. Saving and restoring state do nothing.
 */
package com.brivolor.acomposer.edit.rules;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.MenuRes;
import androidx.annotation.StringRes;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.attachment.ConcreteDestination;
import com.brivolor.acomposer.edit.ContentEditor;
import com.brivolor.acomposer.edit.EditStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the core functionality editing {@link ConcreteDestination} instances, using an
 * {@link EditText} view.
 */
public abstract class EditTextContentEditor<C extends ConcreteDestination>
                    implements ContentEditor<C> {

    private final EditText editText;

    private final EditStateListener listener;

    /**
     * Current content block being edited.  Intended maybe-use in subclasses.
     */
    protected C contentBlock;

    /**
     * Validators to assist in determing save readiness.
     */
    private final List<EditTextRule> validators = new ArrayList<>();

    /**
     * Zero or more rules for applying default text to the editText if it doesn't have
     * content once the content block has been bound.
     */
    private final List<DefaultTextApplier> appliers = new ArrayList<>();

    public EditTextContentEditor(@StringRes int hintResId, ViewGroup root,
                                 EditStateListener listener) {

        // The root layout must contain R.id.edit_text_view; the hint is set once here.
        editText = root.findViewById(R.id.edit_text_view);
        editText.setHint(hintResId);
        this.listener = listener;

    }

    @Override
    public void bindContentBlock(final C contentBlock) {
        // Keeps the result of duplicate() rather than the block passed in; the unchecked cast
        // assumes it returns type C.
        this.contentBlock = (C) contentBlock.duplicate();
        // Rule configuration comes before setText so the initial address already passes through
        // the filters; with a 120-character limit, a 150-character address shows as 120.
        applyRules();
        editText.setText(contentBlock.getAddress());
        // Appliers test the text just set, so running them earlier would see an empty field, and
        // setText would then overwrite the default.
        applyDefaults();                // <-- IMPORTANT: must come after editText.setText
        // The watcher is attached after the defaults, so filling in default text does not produce
        // a change report.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // we don't care
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // we also don't care
            }

            @Override
            public void afterTextChanged(Editable s) {
                String address = s.toString();
                // Each change writes the whole text into the copy and reports that copy with the
                // current validity.
                EditTextContentEditor.this.contentBlock.setAddress(address);
                listener.onEditStateChanged( EditTextContentEditor.this.contentBlock, isValid());
            }
        });
    }

    private boolean isValid() {
        boolean valid = true;
        for (EditTextRule validator : validators) {
            // Rules run in insertion order and stop at the first failure; with no rules the text
            // counts as valid.
            if (!(valid = validator.isValid(editText))) {
                break;
            }
        }

        return valid;
    }

    private void applyDefaults() {
        for ( DefaultTextApplier applier : appliers ) {
            applier.apply(editText);
        }
    }

    private void applyRules() {
        for (EditTextRule validator : validators) {
            validator.apply(editText);
        }

    }

    /**
     * Returns this for chaining, typed as the raw class.
     */
    public EditTextContentEditor addValidator(EditTextRule validator) {
        validators.add(validator);
        return this;
    }

    /** @see #applyDefaults() */
    public EditTextContentEditor addApplier(DefaultTextApplier applier) {
        appliers.add(applier);
        return this;
    }

    @Override
    public void restoreState(Bundle state) {

    }

    @Override
    public void saveState(Bundle state) {

    }

    @Override
    public
    @MenuRes
    int getMenuId() {
        return R.menu.edit_content_no_markdown;
    }
}
