/*
 * Holds DialogFragment lifecycle steps that fragments forward to it: onCreate retains the
 * instance, onDestroyView clears the dismiss message, and showDialog shows a dialog only once per
 * tag.
 */
package com.brivolor.common.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class BrivoLorDialogFragmentDelegate{

    public void onCreate(DialogFragment dialogFragment){
        dialogFragment.setRetainInstance(true);
    }

    public void onDestroyView(DialogFragment dialogFragment){
        if(dialogFragment.getDialog() != null && dialogFragment.getRetainInstance()){
            // Clearing the message means the dismiss that happens while the view is torn down is
            // not delivered back to the retained fragment.
            dialogFragment.getDialog().setDismissMessage(null);
        }
    }

    public void showDialog(FragmentActivity fragmentActivity, String tag, DialogFragment newDialogFragment){
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();

        if(fm != null && fm.findFragmentByTag(tag) == null){
            newDialogFragment.show(fm, tag);
            // Running pending transactions at once makes the new fragment findable by tag, so a
            // second call made right away shows nothing.
            fm.executePendingTransactions();
        }
    }
}
