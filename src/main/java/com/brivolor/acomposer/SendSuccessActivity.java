/*
 * Confirmation screen shown after a send. onCreate reads the archive URL from the
 * "archive_link_text" intent extra, builds the layout and makes the stats sentence clickable.
 * onResume either shows an "unavailable" text or shows the URL and wires the open and copy actions
 * to it. The Done menu action and the back button both finish the screen and go up to the parent
 * activity. It shows a toolbar and turns navigation off.
 */
package com.brivolor.acomposer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.brivolor.acomposer.menu.MenuActionHandler;
import com.google.android.material.snackbar.Snackbar;

import java.util.EnumSet;

public class SendSuccessActivity extends ComposerBaseActivity {

	/**
	 * Stays null when the extra is missing; onResume treats null and empty the same way.
	 */
	private String archiveUrl;

	private TextView archiveLinkView;


    @Override
    public String getScreenTitle() {
        return getString(R.string.title_successful_send);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent!= null && intent.hasExtra("archive_link_text")) {
            archiveUrl = intent.getStringExtra("archive_link_text");
        }

        // Must run after super.onCreate, which injects the root layout provider; the findViewById
        // calls below depend on this inflation.
        setContentLayout(R.layout.activity_send_success);

        archiveLinkView = findViewById(R.id.archive_link);
        setupStatsLink();
    }

    private void setupStatsLink() {
        TextView statsView = findViewById(R.id.view_in_stats);
        String statsLinkText = getString(R.string.stats_link_text);
        SpannableString spanText = new SpannableString(getString(R.string.success_view_in_stats, statsLinkText));
        ClickableSpan statsLink = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new MenuActionHandler().openStatsNavigation(widget.getContext(), "Send Success");
            }
        };
        // The formatted sentence must contain the link text, or indexOf returns -1 and the span
        // range is invalid. For example, if the sentence were "View it in Stats" and the link text
        // "Stats", startIndex is 11 and the span covers 11 to 16.
        int startIndex = TextUtils.indexOf(spanText, statsLinkText);
        spanText.setSpan(statsLink, startIndex, startIndex + statsLinkText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        statsView.setText(spanText);
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan.
        statsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
	protected void onResume() {
		super.onResume();

		// No listeners are attached to the open and copy actions in this branch.
		if (archiveUrl == null || archiveUrl.isEmpty()) {
            archiveLinkView.setText(getResources().getString(R.string.archive_link_unavailable));
        } else {
            // Runs on every resume, replacing the previous listeners instead of adding more.
            findViewById(R.id.view_link_follow_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(archiveUrl)));
                }
            });

            findViewById(R.id.view_link_copy_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The URL is stored as a raw URI clip under a fixed label.
                    ClipData clip = ClipData.newRawUri("com.brivolor.acomposer.clip_url_label", Uri.parse(archiveUrl));
                    clipboard.setPrimaryClip(clip);
                    Snackbar.make(findViewById(R.id.success_frame), R.string.success_copy_completed, Snackbar.LENGTH_SHORT).show();
                }
            });

            archiveLinkView.setText(archiveUrl);
        }
	}

    @Override
    public EnumSet<ActivityFeature> getFeatures() {
         return EnumSet.of(ActivityFeature.TOOLBAR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass result is ignored; returning true always shows the send_success menu.
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.send_success, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_done:
                finishAndNavigateUp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does the same as Done instead of returning to the previous screen in the stack.
        finishAndNavigateUp();
    }

    private void finishAndNavigateUp() {
        finish();
        // Goes to the parent activity declared for this one rather than to whatever screen came
        // before it.
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public boolean isNavigationEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        // The base onResume uses this name for screen tracking.
        return "Success - Send Immediately";
    }
}
