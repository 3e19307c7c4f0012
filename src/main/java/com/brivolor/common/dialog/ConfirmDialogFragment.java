/*
 * Two-button confirmation dialog. newInstance packs the texts and theme into the fragment's
 * arguments, and onCreateDialog builds an AlertDialog from them whose positive and negative
 * buttons call the ConfirmListener. The listener is kept in a plain field rather than in the
 * arguments, so it must be set before either button is pressed.
 */
package com.brivolor.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * Confirmation Dialog Fragment
 */
public class ConfirmDialogFragment extends BaseDialogFragment{

	private ConfirmListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		return buildDialog(savedInstanceState);
	}

	public void setListener(ConfirmListener listener){
		this.listener = listener;
	}

	public static ConfirmDialogFragment newInstance(String title, String description, String positiveActionLabel, String negativeActionLabel, ConfirmListener listener){
		// Theme 0 lets AlertDialog.Builder pick the default alert dialog theme from the context.
		return newInstance(title, description, positiveActionLabel, negativeActionLabel, listener, 0);
	}


	public static ConfirmDialogFragment newInstance(String title,
													String description,
													String positiveActionLabel,
													String negativeActionLabel,
													ConfirmListener listener,
													int themeResourceId){
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		Bundle bundle = new Bundle();
		// A null or empty title is left out, and buildDialog then shows no title because the key
		// is absent.
		if(title != null && !title.isEmpty()){
			bundle.putString("param_title", title);
		}
		bundle.putString("param_description", description);
		bundle.putString("param_positive_action_label", positiveActionLabel);
		bundle.putString("param_negative_action_label", negativeActionLabel);
		bundle.putInt("param_alert_dialog_theme_resource_id", themeResourceId);
		fragment.setArguments(bundle);
		fragment.setListener(listener);
		return fragment;
	}

	public AlertDialog buildDialog(Bundle savedInstanceState){
		Bundle args = this.getArguments();
		// getInt yields 0 if no theme was stored.
		int themeResourceId = args.getInt("param_alert_dialog_theme_resource_id");
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), themeResourceId);
		// The dialog is not cancelable, so back presses and outside touches do nothing and only
		// the buttons close it.
		builder.setMessage(args.getString("param_description")).setCancelable(false);
		if(args.containsKey("param_title")){
			builder.setTitle(args.getString("param_title"));
		}
		builder.setPositiveButton(args.getString("param_positive_action_label"), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int id){

				ConfirmDialogFragment.this.listener.onPositive();
			}
		});
		builder.setNegativeButton(args.getString("param_negative_action_label"), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int id){
				ConfirmDialogFragment.this.listener.onNegative();
			}
		});

		return builder.create();
	}

	/**
	 * Receives the user's choice; each button press runs exactly one of the two methods.
	 */
	public static interface ConfirmListener{
		public abstract void onPositive();

		public abstract void onNegative();
	}
}
