/*
 * Confirms that a message was scheduled and shows a sentence with a tappable link. Tapping the
 * link builds an analytics-tagged stats URI from the account id and the current list id, then
 * launches the app with package "com.brivolor". The Done menu item and the back button both finish
 * the screen and navigate up to its parent.
 */
package com.brivolor.acomposer.schedule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.ComposerBaseActivity;
import com.brivolor.acomposer.R;
import com.brivolor.common.ActivityHost;
import com.brivolor.common.AppLauncher;
import com.brivolor.common.analytics.UtmUriDecorator;
import com.brivolor.common.navigation.StatsNavigationBuilder;

import java.util.EnumSet;

public class ScheduleSuccessActivity extends ComposerBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.schedule_success);

        setupStatsLink();
    }

    private void setupStatsLink() {
        TextView tv = findViewById(R.id.viewInStats);
        String linkText = getString(R.string.stats_link_text);
        // The link text is substituted into the sentence resource, so the same string can be
        // searched for afterwards to place the clickable span.
        String sentence = getString(R.string.view_scheduled_in_stats, linkText);

        SpannableString text = new SpannableString(sentence);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ComposerApplication app = ComposerApplication.getInstance();

                Context ctx = widget.getContext();

                // The URI carries the account id and current list id, tagged for analytics, and
                // opens in the app with package "com.brivolor".
                UtmUriDecorator decorator = new UtmUriDecorator("Curate");
                decorator.setContent("Scheduled Success");
                Uri uri = new StatsNavigationBuilder()
                    .buildStatsUri(
                        Long.toString(app.getAuthenticatedUsersAccountId()),
                        Long.toString(app.getCurrentList()),
                        "scheduled_broadcasts");
                Intent launch = new AppLauncher().launchApp("com.brivolor", ctx, decorator, uri);
                startActivity(launch);
            }
        };
        // The sentence must contain linkText verbatim. indexOf finds its first occurrence: a
        // 5-character link found at 9 gets a span covering 9 to 14.
        int start = TextUtils.indexOf(text, linkText);
        text.setSpan(
                span,
                start,
                start + linkText.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(text);
        // LinkMovementMethod delivers taps to the ClickableSpan; without it the span is styled but
        // not clickable.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.title_successful_schedule);
    }

    @Override
    public EnumSet<ActivityHost.ActivityFeature> getFeatures() {
        return EnumSet.of(ActivityHost.ActivityFeature.TOOLBAR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.send_success, menu);

        // Returning true makes the inflated Done item appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_done :
                closeAndNavigateUp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does the same as Done, rather than only popping this screen.
        closeAndNavigateUp();
    }

    private void closeAndNavigateUp() {
        // navigateUpFromSameTask goes to the parent activity declared in the manifest and clears
        // the activities above it from the task.
        finish();
        NavUtils.navigateUpFromSameTask(ScheduleSuccessActivity.this);
    }

    @Override
    public boolean isNavigationEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "Success - Scheduled Message";
    }
}
