/*
 * Builds the preference screen from an XML resource and sets the version category's title from the
 * version and build-number strings. Clicks on three keyed preferences open external pages in a
 * browser through ACTION_VIEW intents, and two of them first record a page view with the
 * application's analytics tracker. Every other click falls through to the default preference
 * handling.
 */
package com.brivolor.acomposer.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        this.addPreferencesFromResource(R.xml.settings);

        // The settings XML must declare a PreferenceCategory under this key, because the result is
        // cast and used without a check.
        final PreferenceCategory versionCategory = (PreferenceCategory) findPreference(getString(R.string.setting_key_version));
        // The format string takes two arguments, the version first and the build number second.
        versionCategory.setTitle(getString(R.string.setting_version,
                this.getString(R.string.app_version),
                this.getString(R.string.app_buildnumber)));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Paints the list background white whatever the theme supplies.
        view.setBackgroundColor(getResources().getColor(android.R.color.white));
        return view;
    }

    @Override
    public boolean onPreferenceTreeClick(final Preference preference) {
        final String key = preference.getKey();
        final boolean res;

        // Keys are compared against string resources, so they must match the keys in the settings
        // XML; a matched key returns true to mark the click as handled.
        if (key.equals(getString(R.string.setting_key_terms))) {
            openTermsOfService();
            res = true;
        } else if (key.equals(getString(R.string.setting_key_privacy))) {
            openPrivacyPolicy();
            res = true;
        } else if (key.equals(getString(R.string.setting_key_status))) {
            openStatusPage();
            res = true;
        } else {
            res = super.onPreferenceTreeClick(preference);
        }

        return res;
    }

    private void openTermsOfService() {
        // The page view is recorded before the browser is launched.
        this.getComposerApplication().getAnalyticsTracker().trackPageView(this.getActivity(),
                "Terms of Service");
        this.getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.mailer.example/m-service-agreement.htm")));
    }

    private void openPrivacyPolicy() {
        this.getComposerApplication().getAnalyticsTracker().trackPageView(this.getActivity(),
                "Privacy Policy");
        this.getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.mailer.example/m-privacy.htm")));
    }

    private void openStatusPage() {
        // Unlike the other two pages, this one records no page view.
        this.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://status.mailer.example")));
    }

    private ComposerApplication getComposerApplication() {
        // Requires the fragment to be attached and the application object to be a
        // ComposerApplication.
        return (ComposerApplication) this.getActivity().getApplication();
    }
}
