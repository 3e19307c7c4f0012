package com.brivolor.common.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brivolor.common.retrofit.ResourceIds;
import com.brivolor.common.strings.StringGroup;

/**
 * Opens an e-mail composer through a chooser: the group's values are the recipients, its label the
 * subject and its description the body.
 */
public class ContactLauncher {

    public ContactLauncher() {
    }

    public void launch(Activity activity, StringGroup strings) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, strings.getValues());
        intent.putExtra(Intent.EXTRA_SUBJECT, strings.getLabel());
        intent.putExtra(Intent.EXTRA_TEXT, strings.getDescription());
        activity.startActivity(Intent.createChooser(intent,
                activity.getString(ResourceIds.Strings.title_email_chooser)));
    }
}
