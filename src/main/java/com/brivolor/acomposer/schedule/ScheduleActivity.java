package com.brivolor.acomposer.schedule;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentManager;

import com.brivolor.acomposer.ComposerBaseActivity;
import com.brivolor.acomposer.R;
import com.brivolor.acomposer.dialog.picker.DatePickerFragment;
import com.brivolor.acomposer.dialog.picker.TimePickerFragment;
import com.brivolor.common.ActivityHost;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;

/**
 * Presents the user with a date and time selector and allows them to schedule the message for a
 * future time.
 */
public class ScheduleActivity extends ComposerBaseActivity {
    private static final String EXTRA_PREFIX = "com.brivolor.acomposer.schedule";
    /**
     * Used both ways: the caller passes the initial date under it, and the chosen date comes back
     * under it.
     */
    public static final String EXTRA_SCHEDULE = EXTRA_PREFIX + ".SCHEDULE";
    private static final String EXTRA_SCHEDULE_CURRENT =
            EXTRA_PREFIX + ".SCHEDULE_CURRENT";
    private static final String DATE_PICKER_DIALOG_FRAGMENT =
            "ScheduleDatePickerDialogFragment";
    private static final String TIME_PICKER_DIALOG_FRAGMENT =
            "ScheduleTimePickerDialogFragment";
    private static final String KEY_DISPLAYED_FRAGMENT =
            "com.brivolor.acomposer.schedule.ScheduleActivity.DISPLAYED_FRAGMENT";

    /**
     * scheduledDate is the date passed in, moved up to now if it is past. currentDate is the pick
     * in progress. resetCurrentDate copies scheduledDate back over it.
     */
    public Date scheduledDate = null;
    public Date currentDate = null;
    private DialogInterface.OnClickListener negativeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_schedule);

        // Send now returns RESULT_OK with no EXTRA_SCHEDULE, so the caller tells it from a
        // schedule by the missing extra.
        findViewById(R.id.sendNowSelector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            }
        });

        findViewById(R.id.schedule_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        Intent i = getIntent();
        if (i.hasExtra(EXTRA_SCHEDULE)) {
            //this is a date. see if it's in the future
            scheduledDate = (Date) i.getSerializableExtra(EXTRA_SCHEDULE);
            if (null != scheduledDate) {
                Date now = Calendar.getInstance().getTime();
                // A date passed in from an hour ago is replaced by the present moment before it is
                // displayed.
                if (scheduledDate.getTime() < now.getTime()) {
                    //if the date provided is in the past, just use now.
                    scheduledDate = now;
                }
                TextView targetTextView = findViewById(R.id.selected_date_time);
                targetTextView.setText(ScheduleDateFormatter.format(scheduledDate));
            }
        }
        // currentDate is restored before the pickers reopen because they read it. A dialog that the
        // fragment manager restored is not shown again; the show methods give it its listeners.
        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey(EXTRA_SCHEDULE_CURRENT)) {
                currentDate = (Date) savedInstanceState.getSerializable(EXTRA_SCHEDULE_CURRENT);
            }
            String fragment = savedInstanceState.getString(KEY_DISPLAYED_FRAGMENT, null);
            if (DATE_PICKER_DIALOG_FRAGMENT.equals(fragment)) {
                showDatePicker();
            } else if (TIME_PICKER_DIALOG_FRAGMENT.equals(fragment)) {
                showTimePicker();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //save off the current state as we're saving off the state of the activity
        //we don't need to worry about saving the click listeners, as the activity will be
        //the one to assign these. We just need to know which fragment to put that listener on.
        FragmentManager manager = getSupportFragmentManager();
        DatePickerFragment dateFragment =
                (DatePickerFragment) manager
                        .findFragmentByTag(DATE_PICKER_DIALOG_FRAGMENT);
        TimePickerFragment timeFragment =
                (TimePickerFragment) manager
                        .findFragmentByTag(TIME_PICKER_DIALOG_FRAGMENT);
        // The time picker is checked first: it follows the date picker, so if both are found the
        // later step is reopened.
        if (null != timeFragment) {
            outState.putString(KEY_DISPLAYED_FRAGMENT, TIME_PICKER_DIALOG_FRAGMENT);
        } else if (null != dateFragment) {
            outState.putString(KEY_DISPLAYED_FRAGMENT, DATE_PICKER_DIALOG_FRAGMENT);
        }
        // currentDate may be null here, and it is restored as null.
        outState.putSerializable(EXTRA_SCHEDULE_CURRENT, currentDate);
    }

    private void resetCurrentDate() {
        currentDate = scheduledDate;
    }

    /**
     * The picker starts at currentDate if set, else at scheduledDate, else at now. In that last
     * case now is also stored into scheduledDate.
     */
    private void showDatePicker() {
        FragmentManager manager = getSupportFragmentManager();
        DatePickerFragment dateFragment =
                (DatePickerFragment) manager
                        .findFragmentByTag(DATE_PICKER_DIALOG_FRAGMENT);

        // A dialog restored after a rotation keeps its dates but needs its listener again.
        final boolean restored = null != dateFragment;
        if (!restored) {

            if (null != currentDate) {
                dateFragment = DatePickerFragment.newInstance(
                        currentDate,
                        Calendar.getInstance().getTime());
            } else {
                if (null == scheduledDate) {
                    scheduledDate = new Date();
                }
                dateFragment = DatePickerFragment.newInstance(
                        scheduledDate,
                        Calendar.getInstance().getTime());
            }
        }
        dateFragment.setOnDateSetListener(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(
                            DatePicker v,
                            int year,
                            int month,
                            int day) {
                        //keep the selected day and move on to the time
                        Calendar fromCal = Calendar.getInstance();
                        // Month is zero-based, as the picker reports it. The time of day is
                        // left from the current moment and replaced in the time step.
                        fromCal.set(year, month, day);
                        currentDate = fromCal.getTime();
                        showTimePicker();
                    }
                });
        dateFragment.setButtonText(getString(R.string.action_next));

        if (!restored) {
            dateFragment.show(manager, DATE_PICKER_DIALOG_FRAGMENT);
        }
    }

    private void showTimePicker() {
        final FragmentManager manager = getSupportFragmentManager();
        TimePickerFragment timeFragment =
                (TimePickerFragment) manager
                        .findFragmentByTag(TIME_PICKER_DIALOG_FRAGMENT);

        // The picker shows scheduledDate when there is one, and currentDate only when nothing was
        // passed in.
        // A dialog restored after a rotation keeps its time but needs its listeners again.
        final boolean restored = null != timeFragment;
        if (!restored) {
            timeFragment = new TimePickerFragment();
            //use the original selected date vs the currentDate
            if (null != scheduledDate) {
                timeFragment.setSelectedDate(scheduledDate);
            } else {
                //show the date selected during this transaction
                timeFragment.setSelectedDate(currentDate);
            }
        }
        timeFragment.setButtonText(getString(R.string.action_previous));
        // The negative button goes back to the date picker. Cancelling instead resets
        // currentDate to scheduledDate.
        negativeListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showDatePicker();
            }
        };
        timeFragment.setNegativeListener(negativeListener);
        timeFragment.setOnTimeSetListener(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {

                        // Looked up again so that a callback from a dialog that was dismissed
                        // or is no longer registered never returns a schedule.
                        TimePickerFragment timeFragment =
                                (TimePickerFragment) manager
                                        .findFragmentByTag(TIME_PICKER_DIALOG_FRAGMENT);
                        if (null != timeFragment && !timeFragment.isDismissed()) {
                            Calendar calendar = Calendar.getInstance();
                            // Keeps the day picked in onDateSet and sets hour and minute with
                            // seconds at zero. A 14:30 pick gives 14:30:00 on that day.
                            calendar.setTime(currentDate);
                            calendar.set(Calendar.HOUR_OF_DAY, hour);
                            calendar.set(Calendar.MINUTE, minute);
                            calendar.set(Calendar.SECOND, 0);
                            currentDate = calendar.getTime();
                            returnSchedule();
                        }
                    }
                });

        timeFragment.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //reset current date to original
                resetCurrentDate();
            }
        });
        if (!restored) {
            timeFragment.show(manager, TIME_PICKER_DIALOG_FRAGMENT);
        }
    }

    /**
     * Returns currentDate under the same extra the caller used for the initial date.
     */
    private void returnSchedule() {
        Intent i = new Intent();
        i.putExtra(EXTRA_SCHEDULE, currentDate);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.title_schedule);
    }

    @Override
    public String getScreenName() {
        return "Scheduling Options";
    }

    @Override
    public EnumSet<ActivityHost.ActivityFeature> getFeatures() {
        return EnumSet.of(ActivityHost.ActivityFeature.TOOLBAR);
    }
}
