/*
 * Lets the user review the recipient list, subject and schedule of the current message, then send
 * or schedule it. The selected list is held by a SelectedListViewModel, whose resource drives the
 * recipient labels, the loading indicator and whether sending is enabled. The schedule date and
 * the keep-content flag are stored on the application. The list chooser and schedule screen return
 * through activity results with request codes 1 and 2. A confirmed send hands the message to
 * CurateMessageManager and waits for a local broadcast; its receiver exists only between onResume
 * and onPause and opens a success screen or shows an error dialog.
 */
package com.brivolor.acomposer.review;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.ComposerBaseActivity;
import com.brivolor.acomposer.R;
import com.brivolor.acomposer.SendSuccessActivity;
import com.brivolor.acomposer.api.model.List;
import com.brivolor.acomposer.broadcast.BroadcastResultListener;
import com.brivolor.acomposer.broadcast.BroadcastResultReceiver;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.edit.ContentBlockEditActivity;
import com.brivolor.acomposer.list.ChooseListActivity;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.acomposer.message.CurateMessageManager;
import com.brivolor.acomposer.message.MessageRepository;
import com.brivolor.acomposer.schedule.DefaultScheduleInfo;
import com.brivolor.acomposer.schedule.FixedScheduleInfo;
import com.brivolor.acomposer.schedule.ScheduleActivity;
import com.brivolor.acomposer.schedule.ScheduleDateFormatter;
import com.brivolor.acomposer.schedule.ScheduleSuccessActivity;
import com.brivolor.common.ActivityHost;
import com.brivolor.common.AwApplication;
import com.brivolor.common.dialog.ConfirmDialogFragment;
import com.brivolor.common.dialog.DialogHelper;
import com.brivolor.common.dialog.MessageDialogFragment;
import com.brivolor.common.state.Resource;

import java.util.Date;
import java.util.EnumSet;

/**
 * This Activity allows the user to choose to whom the draft should be sent to and whether the
 * draft should be scheduled to be published at a later date/time.
 */
public class ReviewAndSendActivity extends ComposerBaseActivity {

	private SelectedListViewModel viewModel;

	/**
	 * Set by ReviewAndSendInjector; used only to store the default subject when the message has
	 * none.
	 */
	MessageRepository messageRepository;

	/**
	 * Set by ReviewAndSendInjector and passed to ViewModelProviders in onCreate.
	 */
	ViewModelProvider.Factory viewModelFactory;

	private TextView recipientNameView;
	private TextView subscriberCountView;
	private TextView subjectView;
	private Button sendButton;
	private SwitchCompat keepCurateToggle;
	/**
	 * Created in each onResume and cleared in onPause, so a result broadcast while paused is not
	 * delivered here.
	 */
	private BroadcastReceiver broadcastReceiver;
	/** Set from the confirmed send until its result arrives, so a resume keeps sending disabled. */
	private boolean sending;

	@Override
	public String getScreenTitle() {
		return getString(R.string.review_and_send_title);
	}

	@Override
	public EnumSet<ActivityHost.ActivityFeature> getFeatures() {
		return EnumSet.of(ActivityHost.ActivityFeature.TOOLBAR);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_review_and_send_view);

		recipientNameView = findViewById(R.id.review_sending_to_name);
		subscriberCountView = findViewById(R.id.review_sending_to_subscriber_count);
		subjectView = findViewById(R.id.review_subject_line);
		sendButton = findViewById(R.id.review_action_send);
		keepCurateToggle = findViewById(R.id.keep_curated_content_toggle);
		// The saved flag is applied before the listener is attached, so setting the initial state
		// writes nothing back.
		setupKeepContentToggle();
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				confirmSend();
			}
		});

		setupSchedule();
		setupPreviewButton();

		// Setup view model
		viewModel = ViewModelProviders.of(this, viewModelFactory)
				.get(SelectedListViewModel.class);

		// A fresh start takes the list from the launching intent and passes true; a recreation
		// takes the saved list and passes false.
		if (savedInstanceState == null) {
			Parcelable list = getIntent().getParcelableExtra("EXTRA_LIST");
			viewModel.select((List) list, true);
		} else {
			Parcelable list = savedInstanceState.getParcelable("EXTRA_LIST");
			viewModel.select((List) list, false);
		}

		// READY shows the list and hides the indicator, LOADING shows the indicator, and any other
		// status clears the list labels, disables sending and hides the indicator; a null resource
		// is ignored.
		viewModel.getSelectedList().observe(this, new Observer<Resource<?>>() {
			@Override
			public void onChanged(final Resource<?> resource) {
				handleResource((Resource<List>) resource);
			}

			public void handleResource(final Resource<List> resource) {
				if (resource != null) {
					Resource.Status status = resource.getStatus();
					switch (status) {
						case READY:
							List list = resource.getData();
							showList(list);

							ComposerApplication application =
									AwApplication.getInstance();
							application.hideLoadingIndicator();
							break;
						case LOADING:
							getComposerApplication().showLoadingIndicator();
							break;
						default:
							showList(null);
							application = AwApplication.getInstance();
							application.hideLoadingIndicator();
					}
				}
			}
		});
	}

	private void setupSchedule() {
		// Starts from the date already stored on the application, so a schedule chosen earlier in
		// the session is shown again here.
		updateScheduleLabel(((ComposerApplication) ComposerApplication.getInstance())
				.getSessionDate());

		View view = findViewById(R.id.review_edit_schedule);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, ScheduleActivity.class);
				ComposerApplication application =
						ComposerApplication.getInstance();

				Date session = application.getSessionDate();
				// Hands over the current date, possibly null, for the schedule screen to start
				// from.
				intent.putExtra("com.brivolor.acomposer.schedule.SCHEDULE", session);
				startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
									final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 1 is the list chooser and code 2 the schedule screen; any result other than
		// RESULT_OK changes nothing.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Parcelable parcelable = data.getParcelableExtra("EXTRA_LIST");
				viewModel.select((List) parcelable, false);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				ComposerApplication application =
						ComposerApplication.getInstance();

				Date schedule = null;
				// A result without the extra means send now, so the stored date is cleared and the
				// label shows the send-now text.
				if (data.hasExtra("com.brivolor.acomposer.schedule.SCHEDULE")) {
					schedule = (Date) data.getSerializableExtra(
							"com.brivolor.acomposer.schedule.SCHEDULE");
					application.setSessionDate(schedule);
				} else {
					application.setSessionDate(null);
				}

				// The send button's text is refreshed later, when onResume calls
				// setupListSelection after this result.
				updateScheduleLabel(schedule);
			}
		}
	}

	private void updateScheduleLabel(final Date schedule) {
		String label;
		if (schedule == null) {
			label = getString(R.string.send_now);
		} else {
			label = ScheduleDateFormatter.format(schedule);
		}

		TextView summary = findViewById(R.id.review_schedule);
		summary.setText(label);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved so the list can be selected again when the activity is recreated.
		outState.putParcelable("EXTRA_LIST", getSelectedList());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Selects the saved list again, after onCreate has already selected it from the same
		// bundle.
		Parcelable list = savedInstanceState.getParcelable("EXTRA_LIST");
		viewModel.select((List) list, false);
	}

	private void setupKeepContentToggle() {
		ComposerApplication application = getComposerApplication();
		// The flag lives on the application, so the choice made here persists beyond this screen.
		keepCurateToggle.setChecked(application.getKeepContentAfterSending());
		keepCurateToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				application.setKeepContentAfterSending(isChecked);
			}
		});
	}

	private void setupPreviewButton() {
		Button button = findViewById(R.id.action_show_preview);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				openPreview();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so coming back from the list chooser, schedule screen or subject
		// editor refreshes the labels and send state.
		setupListSelection();
		setupSubject();

		broadcastReceiver = new BroadcastResultReceiver(
				new BroadcastResultListener() {
					@Override
					public void onSuccess(final Bundle results) {
						// The post is done, so hide the loading indicator and send the user to
						// the success screen
						ComposerApplication application =
								ComposerApplication.getInstance();
						application.hideLoadingIndicator();
						// Clearing the in-flight flag lets a later showList enable sending again.
						sending = false;

						Intent intent;

						// The result bundle's flag selects the scheduled or the sent success
						// screen; only the sent screen receives the archive link text.
						if (results.getBoolean("com.brivolor.acomposer.SCHEDULED_BROADCAST",
								false)) {
							intent = new Intent(ReviewAndSendActivity.this,
									ScheduleSuccessActivity.class);
						} else {
							intent = new Intent(ReviewAndSendActivity.this,
									SendSuccessActivity.class);
							intent.putExtra("archive_link_text",
									results.getString("archive_link_text"));
						}

						// Clears the schedule so the next message starts as send now.
						application.setSessionDate(null);

						// This screen is finished before the success screen starts, so back
						// navigation does not return here.
						ReviewAndSendActivity.this.finish();
						ReviewAndSendActivity.this.startActivity(intent);
					}

					@Override
					public void onFailure(final Bundle errors) {
						ComposerApplication application =
								ComposerApplication.getInstance();
						application.hideLoadingIndicator();
						sending = false;

						String message;
						String title = null;

						// A scheduled time already in the past clears the date, resets the label
						// to send now and keeps sending off until the dialog's button is clicked.
						if (errors.getBoolean("com.brivolor.acomposer.HAS_IN_PAST_ERROR", false)) {
							application.setSessionDate(null);
							ReviewAndSendActivity.this.updateScheduleLabel(null);
							// The button's label follows the cleared date.
							ReviewAndSendActivity.this.setSendEnabled(false);
							message = getString(R.string.schedule_error_in_past);
							title = getString(R.string.schedule_error_title);
						} else {
							message = getString(R.string.error_send_failure);
						}

						MessageDialogFragment failureMessage = MessageDialogFragment
								.newInstance(message,
								title, new DialogHelper.ClickListener() {
									@Override
									public void onClick(final DialogInterface dialog,
														final int which) {
										// We let the user try again
										sendButton.setEnabled(true);
									}
								});
						// Shown under a fixed tag.
						showDialog(failureMessage, "create_broadcast_failure");
					}
		});

		// Listens only for the app's local broadcast announcing that broadcast creation finished.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(broadcastReceiver, new IntentFilter("com.brivolor.acomposer.action.CREATE_BROADCAST_FINISHED"));
	}

	@Override
	protected void onPause() {
		// Unregistered before super.onPause, and the field is nulled so each resume registers a
		// new receiver.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(broadcastReceiver);
		broadcastReceiver = null;

		super.onPause();
	}

	/**
	 * Sets both the enabled state and the label; the label reads send when the application has no
	 * date and send scheduled when it has one.
	 */
	private void setSendEnabled(boolean enabled) {
		sendButton.setEnabled(enabled);
		ComposerApplication application = getComposerApplication();
		if (application.getSessionDate() == null) {
			sendButton.setText(R.string.action_send);
		} else {
			sendButton.setText(R.string.action_send_scheduled);
		}
	}


	/**
	 * Each resume attaches a new click listener, replacing the previous one.
	 */
	private void setupListSelection() {
		LinearLayout clickTarget = findViewById(R.id.review_edit_to_list);
		clickTarget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, ChooseListActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		// Sending starts disabled; showList enables it only when a list is present and no send is
		// in flight.
		setSendEnabled(false);

		// May be null while the list is still loading, in which case sending stays disabled.
		List selectedList = getSelectedList();
		showList(selectedList);
	}

	private List getSelectedList() {
		return viewModel.getSelectedList().getValue().getData();
	}

	private void showList(final List list) {
		if (list != null) {
			recipientNameView.setText(list.getName());
			// getQuantityString uses the active subscriber count twice: once to pick the plural
			// form and once as the formatted number, so 1 gives the singular form.
			subscriberCountView.setText(getResources().getQuantityString(
					R.plurals.subscriber_count, list.getActiveSubscribers(),
					list.getActiveSubscribers()));
			// Enabled only when no confirmed send is awaiting its result.
			setSendEnabled(!sending);
		} else {
			recipientNameView.setText(R.string.no_list_selected_default);
			subscriberCountView.setText(null);
			setSendEnabled(false);
		}
	}


	private void setupSubject() {

		// The subject is read from the message manager, but a missing one is replaced by the
		// default text both on screen and, through the repository, in the message.
		String subject = CurateMessageManager.getInstance().getMessage().getSubject();
		if( subject == null ){
			subject = getString( R.string.default_subject );
			messageRepository.setSubject( subject );
		}

		subjectView.setText(subject);

		LinearLayout clickTarget = findViewById(R.id.review_edit_subject);
		clickTarget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, ContentBlockEditActivity.class);
				// Opens the editor on the subject's fixed id; the edited subject appears on the
				// next onResume.
				intent.putExtra("com.brivolor.acomposer.CONTENT_BLOCK_UUID",
						CurateMessage.SUBJECT_ID);
				context.startActivity(intent);
			}
		});
	}

	private void confirmSend() {

		String actionText;
		String confirmMessage;

		// The stored date selects immediate or scheduled wording for both the dialog message and
		// its confirm button.
		if (getComposerApplication().getSessionDate() == null) {
			actionText = getString(R.string.action_confirm_send);
			confirmMessage = getString(R.string.send_confirmation_message);
		} else {
			actionText = getString(R.string.action_confirm_send_scheduled);
			confirmMessage = getString(R.string.send_scheduled_confirmation_message);
		}

		ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance(null,
				confirmMessage,
				actionText,
				getString(R.string.action_cancel), new ConfirmDialogFragment.ConfirmListener() {
					@Override
					public void onPositive() {
						//disable sending and show the loading indicator
						resetSendState();

						CurateMessageManager messageManager = CurateMessageManager.getInstance();
						ComposerApplication application =
								ComposerApplication.getInstance();
						Date sessionDate = application.getSessionDate();
						// With no date the session list is sent with default schedule info; with a
						// date the send is fixed to that time. The result arrives through the
						// local broadcast receiver registered in onResume.
						messageManager.scheduleEmail(sessionDate == null
										? new DefaultScheduleInfo(application.getSessionList())
										: new FixedScheduleInfo(application.getSessionList(), sessionDate),
								AppSingletons.getMessages().createDefaultRenderer());
					}

					@Override
					public void onNegative() {
						//have an empty listener
					}
				});
		showDialog(confirmDialogFragment, "review_and_send_activity_send_confirm");
	}

	/**
	 * Disables sending and shows the loading indicator.
	 */
	private void resetSendState() {
		// Set before disabling, so a showList call during the send cannot re-enable the button.
		sending = true;
		setSendEnabled(false);
		getComposerApplication().showLoadingIndicator();
	}

	@Override
	public String getScreenName() {
		return "Review And Send";
	}
}
