/*
 * Entry point for shares: it runs the base launch flow and continues the same way whether or not
 * an access token exists. For ACTION_SEND it forwards a copy of the intent to ShareActivity, then
 * always finishes.
 */
package com.brivolor.acomposer.share;

import android.content.Intent;

import com.brivolor.acomposer.LaunchActivity;

public class ShareLaunchActivity extends LaunchActivity {

    @Override
    public void onNoAccessToken() {
        onAccessToken();
    }

    private boolean isSendAction() {
        return Intent.ACTION_SEND.equals(this.getIntent().getAction());
    }

    @Override
    public void onAccessToken() {
        if (isSendAction()) {
            final Intent intent = this.getIntent();
            // The copy keeps the action, type, extras and clip data; only the target class
            // changes.
            final Intent newIntent = new Intent(intent);
            newIntent.setClass(this, ShareActivity.class);

            this.startActivity(newIntent);
        }

        finish();
    }
}
