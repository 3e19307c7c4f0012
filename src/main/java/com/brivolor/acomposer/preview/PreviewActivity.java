/*
 * Shows the current message rendered as HTML in an in-app web view and offers a share action. Both
 * the preview and the share text come from the message repository's live-data value at the time of
 * the call, passed through its default renderer. Sharing first logs an analytics event tagged with
 * the login state. It then opens a chooser with a plain-text email rendering, and from API 22 on
 * it also hands the chooser a callback to ShareResponseReceiver.
 */
package com.brivolor.acomposer.preview;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.R;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.message.CurateMessage;
import com.brivolor.acomposer.message.MessageRepository;
import com.brivolor.acomposer.share.ShareResponseReceiver;
import com.brivolor.acomposer.web.InAppWebViewActivity;
import com.brivolor.acomposer.web.WebContentFragment;
import com.brivolor.common.AwApplication;
import com.brivolor.common.analytics.AnalyticsRegistry;
import com.brivolor.common.web.WebHandler;

import java.util.Map;

public class PreviewActivity extends InAppWebViewActivity {

	@Override
	public WebHandler getWebHandler() {
		MessageRepository repository = AppSingletons.getMessages();
		// Reads the current value once, so later edits to the message do not update this page.
		CurateMessage message = repository.getMessageLiveData().getValue();
		// Stays null when there is no current message, and WebContentFragment.newInstanceFromHtml receives that null as
		// is.
		String content = null;
		if (message != null) {
			// Uses the repository's default renderer, the same one the share action uses, so
			// preview and share stay consistent.
			content = repository.createDefaultRenderer().render(message);
		}
		return WebContentFragment.newInstanceFromHtml(content);
	}

	@Override
	public String getScreenTitle() {
		return getString(R.string.title_preview);
	}

	@Override
	public String getScreenName() {
		return "Preview";
	}

	@Override
	public boolean onCreateOptionsMenu(@NonNull Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		// Adds the share item alongside whatever the superclass already inflated.
		inflater.inflate(R.menu.share_only, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int action = item.getItemId();
		if (action == R.id.action_share) {
			ComposerApplication application =
					ComposerApplication.getInstance();
			Map eventMap = AnalyticsRegistry.createEventMap("share");
			// The account id is compared with the not-logged-in sentinel to choose between
			// "authenticated" and "unauthenticated".
			eventMap.put("method", (application.getAuthenticatedUsersAccountId() != AwApplication.NOT_LOGGED_IN_AID)
					? "authenticated"
					: "unauthenticated");
			// The event is logged even when there is no message and nothing is shared.
			application.getAnalyticsTracker().trackEvent(eventMap);

			MessageRepository repository = AppSingletons.getMessages();
			CurateMessage message = repository.getMessageLiveData().getValue();
			if (message != null) {
				String emailText = repository.createDefaultRenderer().renderForEmail(message);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, emailText);
				Intent callback = new Intent(this, ShareResponseReceiver.class);
				// Carries the same code, 10, that is used as the pending intent's request code
				// below.
				callback.putExtra("com.brivolor.acomposer.share.share_response_receiver.request_code", 10);
				// FLAG_UPDATE_CURRENT reuses one pending intent for request code 10 and refreshes
				// its extras on each share.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10, callback, PendingIntent.FLAG_UPDATE_CURRENT);
				String chooserTitle = getString(R.string.share_html_chooser_title);
				// The createChooser overload that takes an IntentSender exists from API 22, so
				// older devices get a chooser that reports nothing back.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					startActivity(Intent.createChooser(shareIntent, chooserTitle, pendingIntent.getIntentSender()));
				} else {
					startActivity(Intent.createChooser(shareIntent, chooserTitle));
				}
			}
		}
		// Runs for every item, including after a share, so the superclass decides the return
		// value.
		return super.onOptionsItemSelected(item);
	}
}
