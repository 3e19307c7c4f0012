/*
 * Shared dialog plumbing. createArguments stores the message, an optional title and an optional
 * click listener in a Bundle. createDialog later reads that Bundle back from the fragment's
 * arguments to build a non-cancelable AlertDialog with one neutral button, so its keys must match
 * the ones written here and in getClickListener. md5Tag turns a message into a fixed-length tag,
 * and ClickListener lets a click handler be stored as a Parcelable.
 */
package com.brivolor.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivolor.common.logging.AwLogger;
import com.brivolor.common.retrofit.ResourceIds;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DialogHelper{
	private static final String TAG = DialogHelper.class.getSimpleName();

	public Bundle createArguments(String message, String title, DialogHelper.ClickListener clickListener){
		Bundle arguments = new Bundle();
		arguments.putString("error_message", message);
		if(title != null){
			arguments.putString("dialog_title", title);
		}
        if(clickListener != null){
            arguments.putParcelable("click_listener", clickListener);
        }
		return arguments;
	}

	public static String md5Tag(String message){
		try{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] messageDigest = digest.digest(message.getBytes());
			// Signum 1 keeps the digest positive. %032X then restores the leading zeros that
			// BigInteger drops, so a digest starting with byte 0x0A prints as 0A and every tag is
			// 32 uppercase hex digits.
			BigInteger bigInt = new BigInteger(1, messageDigest);
			return String.format("%032X", bigInt);
		}catch(NoSuchAlgorithmException e){
			AwLogger.logException(TAG, "Could not create Dialog tag for message: " + message, e);
			// If MD5 is unavailable, the message itself serves as the tag, which is still the same
			// for the same text.
			return message;
		}
	}

    protected DialogInterface.OnClickListener getClickListener(Bundle args) {
        // Without a stored listener, the button simply dismisses the dialog.
        if (args.containsKey("click_listener")) {
            return (DialogInterface.OnClickListener) args.getParcelable("click_listener");
        } else {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            };
        }
    }

	/**
	 * This creates the default android AlertDialog with one button. Clicking the button runs the
	 * click listener from the arguments, or dismisses the dialog if none was given.
	 *
	 * @param containingFragment The Fragment this dialog is going to be attached to
	 * @return The AlertDialog that this DialogFragment will display.
	 */
	public Dialog createDialog(DialogFragment containingFragment) {
		// The fragment applies this setting to its dialog, so back presses and outside touches do
		// not close it.
		containingFragment.setCancelable(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(containingFragment.getActivity());
		Bundle args = containingFragment.getArguments();
		builder.setMessage(args.getString("error_message"));
		if (args.containsKey("dialog_title")) {
			builder.setTitle(args.getString("dialog_title"));
		}
        builder.setNeutralButton(ResourceIds.Strings.dialog_confirm, getClickListener(args));
		return builder.create();
	}

    public static abstract class ClickListener implements DialogInterface.OnClickListener, Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Nothing is written here, so a subclass's fields are not parceled.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
