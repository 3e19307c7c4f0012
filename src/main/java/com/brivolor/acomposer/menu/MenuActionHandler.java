/*
 * Carries out navigation-menu selections for composer screens. The actions are starting the
 * onboarding, settings and subscriber-collection activities, opening the help, pricing and stats
 * pages, composing a contact message, and logging out. onMenuItemSelected switches on the item id
 * and returns false for ids it does not know, so the caller can handle them. The stats action is
 * also public, so other code can open stats with its own source label.
 */
package com.brivolor.acomposer.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.ComposerBaseActivity;
import com.brivolor.acomposer.R;
import com.brivolor.acomposer.onboarding.ComposerOnboardingActivity;
import com.brivolor.acomposer.settings.SettingsActivity;
import com.brivolor.acomposer.subscribers.CollectSubscribersActivity;
import com.brivolor.common.AppLauncher;
import com.brivolor.common.analytics.UtmUriDecorator;
import com.brivolor.common.contact.ContactLauncher;
import com.brivolor.common.dialog.DialogHelper;
import com.brivolor.common.dialog.MessageDialogFragment;
import com.brivolor.common.strings.StringGroup;
import com.brivolor.common.navigation.StatsNavigationBuilder;

public class MenuActionHandler implements com.brivolor.common.menu.MenuActionHandler<ComposerBaseActivity> {

    @Override
    public boolean onMenuItemSelected(final MenuItem item, final ComposerBaseActivity source) {
        final int itemId = item.getItemId();

        // Activities are started from source.getActivity(), while settings and dialogs use the
        // ComposerBaseActivity itself.
        final Activity activity = source.getActivity();

        ComposerApplication application = ComposerApplication.getInstance();
        boolean handled = true;
        switch (itemId) {
            case R.id.action_getting_started:
                activity.startActivity(new Intent(activity, ComposerOnboardingActivity.class));
                break;
            case R.id.action_help:
                Intent webIntent = createHelpIntent();
                activity.startActivity(webIntent);
                break;
            case R.id.action_about:
                openSettings(source);
                break;
            case R.id.action_view_in_stats:
                this.openStatsNavigation(activity, "Navigation Menu");
                break;
            case R.id.action_signup:
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.northwind.example/pricing.htm?utm_source=Android&utm_medium=mobile_composer_app")));
                break;
            case R.id.action_collect_subscribers:
                Intent intent = new Intent(activity, CollectSubscribersActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.action_logout:
                // The message dialog is shown and logout runs straight after in the same call,
                // without waiting for the user to dismiss the dialog.
                showDialog(source,
                        activity.getString(R.string.logout_title),
                        activity.getString(R.string.logout_message));
                application.logout();
                break;
            case R.id.action_contact:
                String to = "curate@helpdesk.example";
                String subject = "Hi, Northwind! Here's my question\u2026";
                // The body leaves blank lines for the user's text, then a separator followed by
                // the app version and build number read from string resources.
                String body = "\n\n\n\n---\n"
                        +"Curate Android version "+source.getString(R.string.app_version)
                        + " build "+source.getString(R.string.app_buildnumber);

                ContactLauncher launcher = new ContactLauncher();
                // StringGroup receives the recipient, subject and body in that order.
                StringGroup strings = new StringGroup(to,subject,body);
                launcher.launch(activity,strings);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public static Intent createHelpIntent() {
        Uri uriUrl = Uri.parse("https://help.northwind.example/hc/en-us/sections/204309707-Curate-Mobile-App");
        return new Intent(Intent.ACTION_VIEW, uriUrl);
    }

    private void showDialog(ComposerBaseActivity source,
                            String title,
                            String message) {
        FragmentManager manager = source.getSupportFragmentManager();
        // The tag is derived from the message text, so the same message is not shown a second time
        // while its dialog is still present.
        String tag = DialogHelper.md5Tag(message);
        if (manager.findFragmentByTag(tag) == null) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(message, title, null);
            source.showDialog(dialog, tag);
        }
    }

    private void openSettings(ComposerBaseActivity source) {
        Intent intent = new Intent(source, SettingsActivity.class);
        source.startActivity(intent);
    }


    public void openStatsNavigation(Context context, String receivedFrom) {
        ComposerApplication composer = ComposerApplication.getInstance();
        // The UTM content field records where the request came from, such as the navigation menu
        // label passed in above.
        UtmUriDecorator utm = new UtmUriDecorator("Curate");
        utm.setContent(receivedFrom);
        // The account id and current list id are passed as decimal strings, together with the
        // sent-broadcasts section name.
        Uri uri = new StatsNavigationBuilder().buildStatsUri(Long.toString(composer.getAuthenticatedUsersAccountId()),
                Long.toString(composer.getCurrentList()),
                "sent_broadcasts");
        AppLauncher launcher = new AppLauncher();
        // AppLauncher builds the intent to start from the package name string, the context, the
        // UTM data and the stats URI.
        Intent statsLaunchIntent = launcher.launchApp("com.brivolor", context, utm, uri);
        context.startActivity(statsLaunchIntent);
    }
}
