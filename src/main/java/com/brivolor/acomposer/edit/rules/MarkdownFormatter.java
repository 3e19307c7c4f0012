/*
 * Adds markdown bold, italic and link insertion to a TextView, through the text-selection action
 * menu and through Ctrl shortcuts on a hardware keyboard. Bold and italic wrap the selection
 * directly. A link opens a URL dialog and registers a local broadcast receiver, which inserts the
 * markup when the dialog broadcasts its result and then unregisters itself. A receiver still
 * waiting when the view detaches is unregistered. A listener hears of each registration, so a
 * recreated formatter can register again at once.
 */
package com.brivolor.acomposer.edit.rules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.Selection;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivolor.acomposer.ComposerBaseActivity;
import com.brivolor.acomposer.R;
import com.brivolor.acomposer.share.UrlInputDialogFragment;

/**
 * Applies in-line markdown formatting to a TextView.  If desired, will talk with
 * {@link UrlInputDialogFragment} to enable the user to provide hyperlink data for their
 * MD hyperlink.
 */

public class MarkdownFormatter {

    /**
     * The view to which the markdown formatting is applied.
     */
    private TextView textView;

    /**
     * A link broadcast receiver.  If present, a link insertion event handler is registered with
     * the LocalBroadcastManager.
     */
    private BroadcastReceiver linkReceiver;

    /** Notified whenever the link receiver gets registered. */
    private LinkDialogListener linkDialogListener;

    /**
     * Sets up the formatter.
     * @param textView the Editable view that this formatter applies in-line markdown only to.
     * @param linkDialogShown false: do not register the link receiver right away. true: register
     *                         the link receiver right away.
     * @param linkDialogListener listener notified when <code>linkReceiver</code> is registered
     */
    public MarkdownFormatter(TextView textView,
                             boolean linkDialogShown,
                             LinkDialogListener linkDialogListener) {

        this.textView = textView;
        this.linkDialogListener = linkDialogListener;
        textView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                // Adds the markup items to the selection action menu.
                actionMode.getMenuInflater().inflate(R.menu.text_content_markup, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // False signals that the menu was not changed while preparing.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
                boolean result;
                switch (item.getItemId()) {
                    case R.id.markup_bold:
                        bold();
                        result = true;
                        break;
                    case R.id.markup_italicize:
                        italicize();
                        result = true;
                        break;
                    case R.id.markup_link:
                        showLinkDialog();
                        result = true;
                        break;
                    default:
                        // Items not handled here return false, so they are not consumed.
                        result = false;
                }

                return result;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // do nothing
            }
        });

        /*
         * MD formatting, HW keyboard edition.
         */
        textView.setOnKeyListener(new View.OnKeyListener(){

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts on key-up only, so a held Ctrl+B wraps once when the key is released;
                // key-down events pass through unhandled.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.isCtrlPressed()) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_B:
                            bold();
                            return true;
                        case KeyEvent.KEYCODE_I:
                            italicize();
                            return true;
                        case KeyEvent.KEYCODE_L:
                            // Ctrl+L opens the dialog but falls through to return false, so the
                            // key event is not consumed.
                            showLinkDialog();
                            // break deliberately omitted
                        default:
                            return false;
                    }

                } else {
                    return false;
                }
            }
        });

        // Registers at once when an earlier formatter already opened a dialog, so a result
        // broadcast after recreation still reaches this view.
        if (linkDialogShown) {
            registerLinkReceiver();
        }

        // A receiver left by a cancelled dialog goes with the view, so it does not keep the screen.
        textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (linkReceiver != null) {
                    LocalBroadcastManager.getInstance(view.getContext()).unregisterReceiver(linkReceiver);
                    // Clearing the field lets a later showLinkDialog register again.
                    linkReceiver = null;
                }
            }
        });
    }

    /**
     * Replaces the current selection with link markup, then moves the cursor to the selection end.
     */
    public void insertLink(String link) {
        insertLinkMarkup(
                textView.getEditableText(),
                link,
                textView.getSelectionStart(),
                textView.getSelectionEnd());
        placeCursorAtSelectionEnd();
    }

    private void insertLinkMarkup(Editable editable, String uri, int start, int end) {
        uri = UrlInputDialogFragment.ensureScheme(uri);
        // The selected text becomes the link label: "docs" becomes "[docs](" plus the ensureScheme
        // result plus ")"; with no selection, start equals end and the label is empty, as in
        // "[](...)".
        CharSequence replacement = String.format("[%1$s](%2$s)", editable.subSequence(start, end).toString(),
                uri);
        editable.replace(start, end, replacement);
    }

    private void italicize() {
        wrapSelection(textView.getEditableText(), "_", textView.getSelectionStart(), textView.getSelectionEnd());
        placeCursorAtSelectionEnd();
    }

    private void bold() {
        wrapSelection(textView.getEditableText(), "**", textView.getSelectionStart(), textView.getSelectionEnd());
        placeCursorAtSelectionEnd();
    }

    /**
     * Collapses the selection to a cursor at its current end.
     */
    private void placeCursorAtSelectionEnd() {
        int selEnd = textView.getSelectionEnd();
        Selection.setSelection(textView.getEditableText(), selEnd, selEnd);
    }

    private void wrapSelection(Editable editable, String marker, int start, int end) {
        editable.insert(start, marker);
        // The opening marker goes in first, so the closing position shifts by its length: in "abc"
        // with "b" selected (1 to 2) and "**", the text becomes "a**bc", then the insert at 4
        // gives "a**b**c".
        editable.insert(end + marker.length(), marker);
    }

    private void showLinkDialog() {
        // The cast assumes the view's context is a ComposerBaseActivity; any other Context throws
        // ClassCastException.
        ComposerBaseActivity activity = (ComposerBaseActivity) textView.getContext();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // The tag lookup stops a second dialog, and a second registration, while one is
            // already showing.
            if (fm.findFragmentByTag("com.brivolor.share.add_web_content_dialog_fragment.tag") == null) {
                // Registers before the dialog is shown, so its OK broadcast has a receiver
                // waiting.
                registerLinkReceiver();
                DialogFragment fragment = UrlInputDialogFragment.newInstance(
                    R.string.insert_hyperlink_title,
                    R.string.insert_hyperlink_description,
                    null,
                    false,
                    false
                );
                activity.showDialog(fragment, "com.brivolor.share.add_web_content_dialog_fragment.tag");
            }
        }
    }

    private void registerLinkReceiver() {
        // A second call while a receiver is pending does nothing and does not notify the listener.
        if (linkReceiver == null) {
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(textView.getContext());
            linkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver reads the link from the broadcast extra, inserts it, then
                    // unregisters and clears itself, so each dialog inserts one link.
                    String link = intent.getStringExtra("com.brivolor.url_input_dialog.url_content");
                    insertLink(link);
                    manager.unregisterReceiver(linkReceiver);
                    linkReceiver = null;
                }
            };

            manager.registerReceiver(
                    linkReceiver,
                    new IntentFilter("UrlInputDialogFragment.LinkInsertOK"));

            // The listener is told on each new registration, including the one made in the
            // constructor.
            if (linkDialogListener != null) {
                linkDialogListener.onShown();
            }
        }
    }

    /**
     * Interface to monitor link receiver registrations of MarkdownFormatter, as necessary
     */
    public interface LinkDialogListener {
        void onShown();
    }
}
