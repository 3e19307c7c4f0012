/*
 * Shows a date picker dialog whose start date and minimum date come from the fragment arguments
 * that newInstance stores. A caller registers a listener with setOnDateSetListener before the user
 * picks a date, and the chosen date reaches it only after being raised to no earlier than today. A
 * flag set when the dialog is cancelled or dismissed stops that callback once the dialog has
 * closed that way.
 */
package com.brivolor.acomposer.dialog.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {

    /**
     * Either date may be null; onCreateDialog reads both back under the same keys.
     */
    public static DatePickerFragment newInstance(Date selectedDate, Date minDate) {
        DatePickerFragment f = new DatePickerFragment();

        Bundle b = new Bundle();
        b.putSerializable("com.brivolor.acomposer.ui.dialogfragment.DatePickerDialogFragment.selectedDate", selectedDate);
        b.putSerializable("com.brivolor.acomposer.ui.dialogfragment.DatePickerDialogFragment.minDate", minDate);

        f.setArguments(b);

        return f;
    }

    /**
     * Receives the date from the dialog's inner listener; it is called without a null check, so it
     * must be set before a date is picked.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private String buttonText = null;

    private boolean dismissed; // NOTE: set when the dialog is cancelled or dismissed

    public void setOnDateSetListener(final DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    public void setButtonText(String text) {
        this.buttonText = text;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Date requestedDate = (Date)getArguments().getSerializable("com.brivolor.acomposer.ui.dialogfragment.DatePickerDialogFragment.selectedDate");
        final Date minDate = (Date)getArguments().getSerializable("com.brivolor.acomposer.ui.dialogfragment.DatePickerDialogFragment.minDate");

        // A missing requested date, or one earlier than minDate, is replaced by minDate:
        // requesting 3 June with minDate 5 June opens on 5 June. If both are null, selectedDate
        // stays null.
        final Date selectedDate = (requestedDate == null || (minDate != null && requestedDate.getTime() < minDate.getTime())) ? minDate : requestedDate;

        // With neither date the picker opens on today.
        final Calendar c = Calendar.getInstance();
        if (selectedDate != null) {
            c.setTime(selectedDate);
        }

        // Create a new instance of DatePickerDialog and return it
        dismissed = false;
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Skipped once cancel() or dismiss() has run on the dialog below.
                if (!dismissed) {
                    Calendar aDate = Calendar.getInstance();
                    // The five-field set leaves seconds and milliseconds at the current clock
                    // values.
                    aDate.set(year, month, dayOfMonth, 0, 0);

                    Calendar minimumDate = Calendar.getInstance();
                    minimumDate.set(Calendar.HOUR_OF_DAY, 0);
                    minimumDate.set(Calendar.MINUTE, 0);
                    minimumDate.set(Calendar.SECOND, 0);

                    // A date before today's midnight is reported as today: picking yesterday
                    // reports today's year, month and day. Today itself passes because aDate keeps
                    // the current seconds while minimumDate sets them to zero.
                    if (aDate.getTimeInMillis() < minimumDate.getTimeInMillis()) {
                        dateSetListener.onDateSet(view, minimumDate.get(Calendar.YEAR), minimumDate.get(Calendar.MONTH), minimumDate.get(Calendar.DAY_OF_MONTH));
                    } else {
                        dateSetListener.onDateSet(view, aDate.get(Calendar.YEAR), aDate.get(Calendar.MONTH), aDate.get(Calendar.DAY_OF_MONTH));
                    }
                }
            }
        };

        // The anonymous subclass raises the dismissed flag on cancel and dismiss, which the
        // listener above checks.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), listener,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)) {
            @Override
            public void cancel() {
                DatePickerFragment.this.dismissed = true;
                super.cancel();
            }
            @Override
            public void dismiss() {
                DatePickerFragment.this.dismissed = true;
                super.dismiss();
            }
        };

        // Also limits the widget itself, so days before minDate cannot be selected at all.
        if (minDate != null) {
            Calendar minDateCalendar = Calendar.getInstance();
            minDateCalendar.setTime(minDate);
            dialog.getDatePicker().setMinDate(minDateCalendar.getTimeInMillis());
        }

        // A non-empty buttonText relabels the positive button, with the dialog as its click
        // handler, so the dialog's own positive-button handling still applies.
        if (buttonText != null && !buttonText.isEmpty())
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonText, dialog);

        return dialog;
    }
}
