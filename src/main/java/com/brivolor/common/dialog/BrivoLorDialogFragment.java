package com.brivolor.common.dialog;

import android.app.Activity;

import com.brivolor.common.TitleProvider;

/**
 * Interfaces that classes implementing DialogFragments should conform to.
 * <br/>
 * A common pattern in Android Development is to use subclasses of {@link androidx.fragment.app.DialogFragment} to
 * display dialog to the user.<br/>
 *
 * <strong>onDestoryView()</strong><br/>
 * The method {@link android.app.Dialog#setDismissMessage(android.os.Message)} should be set to null
 * when the Dialog's Fragment is being destroyed.<br/>
 *
 * <strong>onCreate()</strong><br/>
 * When the Dialog's Fragment is being created, {@link androidx.fragment.app.Fragment#setRetainInstance(boolean)} should be set
 * to true.<br/>
 *
 * <strong>showDialog()</strong><br/>
 * When a dialog is meant to be shown to the user, the method showDialog() should be used in place of
 * {@link androidx.fragment.app.DialogFragment#show(androidx.fragment.app.FragmentManager, String)}. The method should first check
 * whether the FragmentManager already holds a fragment with the given tag and, if not,
 * show the dialog and then execute any pending transactions.<br/>
 *
 * @see androidx.fragment.app.DialogFragment
 */
public interface BrivoLorDialogFragment<A extends Activity> extends TitleProvider{
    /**
     * Shows this dialog on the activity under the tag, following the rules above. The tag is the
     * duplicate check, so while one fragment holds a tag, no second dialog appears under it.
     */
    void showDialog(A activity, String tag);
}
