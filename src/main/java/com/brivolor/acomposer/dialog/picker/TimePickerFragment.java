/*
 * Shows a 12-hour time picker dialog starting at the hour and minute of selectedDate, or of the
 * current time when none is set. Callers configure it through setters before it is shown. The
 * time-set listener goes straight to the TimePickerDialog. The negative button shows the platform
 * Cancel text unless buttonText is non-empty. When a negative listener is set, it handles the
 * negative button and is also called after a back press; otherwise the dialog handles that button
 * itself. The dismissed flag, read through isDismissed, turns true once the dialog is cancelled or
 * dismissed.
 */
package com.brivolor.acomposer.dialog.picker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment {

    private TimePickerDialog.OnTimeSetListener timeSetListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnCancelListener cancelListener;
    private String buttonText = null;
    private Date selectedDate;

    private boolean dismissed; // NOTE: set when the dialog is cancelled or dismissed

    public void setOnTimeSetListener(final TimePickerDialog.OnTimeSetListener timeSetListener) {
        this.timeSetListener = timeSetListener;
    }

    public void setButtonText(String text) {
        this.buttonText = text;
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }
    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }
    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Forwards the cancel to the optional cancelListener after the fragment's own handling.
     */
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing date is filled with the current time and kept in the field, so a later
        // recreation of the dialog reuses that moment.
        if(selectedDate == null) {
            selectedDate = new Date();
        }


        final Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);

        String cancelText = getString(android.R.string.cancel);
        if (buttonText != null && !buttonText.isEmpty())
            cancelText = buttonText;


        // Create a new instance of TimePickerDialog and return it
        dismissed = false;
        TimePickerDialog dialog;
        // Both branches build the same dismissal-tracking dialog; they differ only in the
        // back-press hook and in what handles the negative button.
        if(negativeListener != null) {
            dialog = new TimePickerDialog(getContext(),timeSetListener,
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false) {
                @Override
                public void cancel() {
                    TimePickerFragment.this.dismissed = true;
                    super.cancel();
                }

                @Override
                public void dismiss() {
                    TimePickerFragment.this.dismissed = true;
                    super.dismiss();
                }

                @Override
                public void onBackPressed(){
                    super.onBackPressed();
                    // A back press also reports a negative click, passing null as the dialog
                    // argument to the listener.
                    negativeListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
                }
            };
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, negativeListener);
        } else {
            dialog = new TimePickerDialog(getContext(),timeSetListener,
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false) {
                @Override
                public void cancel() {
                    TimePickerFragment.this.dismissed = true;
                    super.cancel();
                }

                @Override
                public void dismiss() {
                    TimePickerFragment.this.dismissed = true;
                    super.dismiss();
                }
            };
            // The dialog handles its own negative button, so its default negative handling
            // applies.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, dialog);
        }
        return dialog;
    }
}
