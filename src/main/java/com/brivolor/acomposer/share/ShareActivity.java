/*
 * Receives content shared from other apps, turns it into media items in the shared message store,
 * and then always hands off to the curate screen. onCreate logs the intent, tries to handle it,
 * records a "share" analytics event, then starts the curate activity with a flag that says whether
 * the share was accepted, and finishes itself. Text shares become a single item built from clip
 * text, subject and extra text. Image shares become one item per clip URI.
 */
package com.brivolor.acomposer.share;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brivolor.acomposer.ComposerBaseActivity;
import com.brivolor.acomposer.CurateViewActivity;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.attachment.UriMediaItem;
import com.brivolor.common.analytics.AnalyticsRegistry;
import com.brivolor.common.analytics.KeyedAnalyticsTracker;
import com.brivolor.common.debug.IntentDumper;

public class ShareActivity extends ComposerBaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = this.getIntent();

        new IntentDumper().dumpIntent(intent);
        KeyedAnalyticsTracker analyticsTracker =
            this.getComposerApplication().getAnalyticsTracker();

        // A null intent counts as a failure, but the event is still tracked and the curate screen
        // still opens.
        boolean success = intent != null && handleShareIntent(intent);
        analyticsTracker.trackEventFor("Firebase",
            AnalyticsRegistry.createEventMap("share"));

        Intent curateIntent = new Intent(this, CurateViewActivity.class);
        curateIntent.putExtra("com.brivolor.acomposer.successful_share", success);
        this.startActivity(curateIntent);
        this.finish();
    }

    private boolean handleShareIntent(final Intent intent) {
        final String type = intent.getType();
        boolean success = true;

        if (type != null) {
            // The text branch wins whenever EXTRA_TEXT is present, even for an image type: an
            // "image/png" share that carries a caption produces only a text item.
            if (type.contains("text/") || intent.hasExtra(Intent.EXTRA_TEXT)) {
                final ClipData clipData = intent.getClipData();
                final String extraText = intent.getStringExtra(Intent.EXTRA_TEXT);
                this.submitSharedText(clipData,
                        intent.getStringExtra(Intent.EXTRA_SUBJECT),
                        extraText);
            } else if (type.contains("image/")) {
                final ClipData clipData = intent.getClipData();

                // Images are read only from ClipData, so an image share without clip data reports
                // failure. A clip item with a null URI is skipped, yet success stays true.
                if (clipData != null && clipData.getItemCount() > 0) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri uri = clipData.getItemAt(i).getUri();

                        if (uri != null) {
                            AppSingletons.getMessages().addRawContent(new UriMediaItem(uri,
                                    Destination.Type2.OS_SHARE));
                        }
                    }
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
        } else {
            success = false;
        }

        return success;
    }

    private void submitSharedText(final ClipData clipData,
                                  final String subject,
                                  final String extraText) {
        String text = null;
        if (clipData != null) {
            // Only the first clip item supplies text.
            final ClipData.Item clipItem = clipData.getItemAt(0);
            try {
                // If a NullPointerException is thrown here, text stays null and the item is built
                // from the subject and extra text alone.
                text = clipItem.coerceToText(this).toString();
            } catch (NullPointerException e) {
                // fall back to no clip text
            }
        }

        // The clip text, subject and extra text may each be null at this point.
        final UriMediaItem item = new UriMediaItem(text,
                subject,
                extraText,
                Destination.Type2.OS_SHARE);
        AppSingletons.getMessages().addRawContent(item);
    }

    @Override
    public String getScreenTitle() {
        // The screen has no title or screen name because onCreate finishes it at once.
        return null;
    }

    @Override
    public String getScreenName() {
        return null;
    }
}
