/*
 * Shows one message in a retained DialogFragment and hands both argument packing and dialog
 * building to a DialogHelper. The show override and onDestroyView repeat the once-per-tag guard
 * and the dismiss-message clearing found in BrivoLorDialogFragmentDelegate.
 */
package com.brivolor.common.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brivolor.common.ErrorDialogCallback;

/**
 * Display a single text message.
 * 
 * @see com.brivolor.common.dialog.BrivoLorDialogFragment
 * 
 */
public class MessageDialogFragment extends DialogFragment implements ErrorDialogCallback{
	private final DialogHelper helper = new DialogHelper();

    public static MessageDialogFragment newInstance(String message, String title, DialogHelper.ClickListener clickListener){

		MessageDialogFragment mdf = new MessageDialogFragment();
        // newInstance uses the new fragment's own helper to build the arguments, which
        // createDialog reads later.
        mdf.setArguments(mdf.helper.createArguments(message,title,clickListener));
		return mdf;
	}

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView()
    {
        if (getDialog() != null && getRetainInstance()){
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		return this.helper.createDialog(this);
	}

    @Override
    public void show(FragmentManager manager, String tag){
        if(manager != null && manager.findFragmentByTag(tag) == null){
            super.show(manager, tag);
            // Executing at once registers the tag immediately, so a repeated show made right away
            // is skipped.
            manager.executePendingTransactions();
        }
    }
}
