/*
 * Sets up a toolbar as the action bar for hosts whose feature set contains TOOLBAR. apply requires
 * an AppCompatActivity and hands the toolbar found by the subclass's ID to the host's activity
 * delegate. It then reads the support action bar and sets its home-up state and title from the
 * subclass's answers for that host.
 */
package com.brivolor.common.navigation;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivolor.common.ActivityHost;
import com.brivolor.common.observer.Observer;

public abstract class ToolbarComponent<A extends ActivityHost> implements Observer<A> {

    protected abstract int getToolbarId();
    protected abstract boolean isHomeUpEnabled(A target);
    protected abstract String getTitle(A target);

    @Override
    public void apply(A target) {
        Activity activity = target.getActivity();

        // Checked before the cast below, so any other activity type fails with this message
        // instead of a ClassCastException.
        if (! ( activity instanceof AppCompatActivity) ) {
            throw new UnsupportedOperationException("ToolbarComponent can only be used with AppCompatActivity");
        }

        Toolbar toolbar = (Toolbar) activity.findViewById(getToolbarId());
        target.getActivityDelegate().setupToolbar(toolbar);

        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        ActionBar actionBar = appCompatActivity.getSupportActionBar();

        // This only ever enables home-up; a false answer leaves the action bar's current setting
        // unchanged.
        if ( isHomeUpEnabled(target) ) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        String title = getTitle(target);
        // A null title hides the title, while an empty string is set as the title and the title
        // stays shown.
        if (title == null) {
            actionBar.setDisplayShowTitleEnabled(false);
        } else {
            actionBar.setTitle(title);
        }
    }

    @Override
    public boolean supports(A target) {
        return target.getFeatures().contains(ActivityHost.ActivityFeature.TOOLBAR);
    }
}
