/*
 * Base class for the composer screens, sharing lifecycle, dialog, message and layout handling
 * through an ActivityDelegate that is built in the constructor. onCreate initializes the delegate,
 * runs the superclass, hands the current orientation to the delegate and injects dependencies
 * last, which fills rootLayoutProvider. Between onResume and onPause the application records this
 * activity as the current one. onDestroy requests a refresh on the delegate, after which
 * showDialog adds no dialogs. Subclasses build their screen with setContentLayout after
 * super.onCreate, so the provider has already been injected.
 */
package com.brivolor.acomposer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivolor.acomposer.preview.PreviewActivity;
import com.brivolor.common.ActivityDelegate;
import com.brivolor.common.ActivityHost;
import com.brivolor.common.AwApplication;
import com.brivolor.common.ErrorDialogCallback;
import com.google.android.material.snackbar.Snackbar;

import java.util.EnumSet;

import dagger.android.AndroidInjection;

public abstract class ComposerBaseActivity extends AppCompatActivity implements ActivityHost {

    /**
     * Created in the constructor, so it is non-null for every lifecycle callback below.
     */
    protected ActivityDelegate commonDelegate;

    /**
     * Not set in this class; it is filled during AndroidInjection.inject in onCreate.
     * setContentLayout dereferences it, so calling that method earlier throws a
     * NullPointerException.
     */
    protected ComposerRootLayoutProvider rootLayoutProvider;

    public ComposerBaseActivity() {
        super();
        commonDelegate = new ActivityDelegate(this);
    }
    
    public abstract String getScreenTitle();

	@Override
	public AwApplication getAwApplication() {
		return getComposerApplication();
	}
    
    /**
     * Disables the passed menu item.
     *
     * @param item the menu item
     */
    protected void disableMenuItem(MenuItem item) {
        if (item != null) {
            item.setEnabled(false);
            // 130 of a possible 255 alpha dims the icon to about half opacity; enableMenuItem
            // restores 255.
            item.getIcon().setAlpha(130);
        }
    }
    
    /**
     * Enables the passed menu item.
     *
     * @param item the menu item
     */
    protected void enableMenuItem(MenuItem item) {
        if (item != null) {
            item.setEnabled(true);
            item.getIcon().setAlpha(255);
        }
    }

    protected void openPreview() {
        Intent intent = new Intent(this, PreviewActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate is initialized before the superclass onCreate runs, and it receives the
        // orientation only after that call.
        commonDelegate.init();
        super.onCreate(savedInstanceState);

        int orientation = getResources().getConfiguration().orientation;
        commonDelegate.handleOrientation(savedInstanceState, orientation);

        // Injection runs after super.onCreate, so anything that needs rootLayoutProvider must come
        // after the subclass's super.onCreate call.
        AndroidInjection.inject(this);
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		// Tell the Application that this is the current Activity
		ComposerApplication app = getComposerApplication();
		app.setCurrentAwActivity(this);

        // Each resume, including a return from another screen, records one screen event under
        // getScreenName().
        commonDelegate.trackScreenEvent(getScreenName());
	}

    @Override
    protected void onPause() {
        super.onPause();

        ComposerApplication app = getComposerApplication();
        // Clearing the current activity on pause means the application holds it only while it is
        // in the foreground.
        app.setCurrentAwActivity(null);
    }

    @Override
    protected void onDestroy() {
        // After this call, isRefreshRequested gates showDialog, so no dialog is added while the
        // activity is being torn down.
        commonDelegate.requestRefresh();
        super.onDestroy();
    }

    @Override
    public void showErrorMessage(String msg) {
        // Anchored to the window's content view, so this works whatever layout the subclass
        // inflated.
        Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorDialog(String tag, ErrorDialogCallback dialog) {
        // The dialog must itself be a DialogFragment, or the cast throws.
        showDialog((DialogFragment) dialog, tag);
    }

    public final void showDialog(DialogFragment dialog, String tag) {
        // commitAllowingStateLoss lets the add go through even after the state has been saved,
        // where a plain commit would throw IllegalStateException.
        if (commonDelegate != null && !commonDelegate.isRefreshRequested()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialog, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        commonDelegate.trackOrientation(orientation, getScreenName());
    }

    @Override
    public EnumSet<ActivityFeature> getFeatures() {
        // no features by default
        return EnumSet.of(ActivityFeature.NONE);
    }

    public ComposerApplication getComposerApplication() {
        // Uses the static singleton, while LaunchActivity casts getApplication() instead.
        return ComposerApplication.getInstance();
    }

    /**
     * Call {@link #showErrorMessage(String)} with the passed String resource.
     *
     * @param resourceId the String resource identifier
     */
    public void showMessageResource(int resourceId) {
        showErrorMessage(getString(resourceId));
    }

    /**
     * Shows the passed view (sets its visibility to VISIBLE).
     *
     * @param view the view to show
     */
    protected void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the passed view (sets its visibility to GONE).
     *
     * @param view view the view to hide
     */
    protected void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected void setContentLayout(int layout) {
        // First puts the shared root layout in place, then inflates the screen layout into its
        // container. Observers are notified only after both exist, so they can find views from
        // either layout.
        ViewGroup parentView = rootLayoutProvider.inflateRootLayout(this);
        getLayoutInflater().inflate(layout, parentView);
        rootLayoutProvider.notifyObservers(this);
    }

    @Override
    public ActivityDelegate getActivityDelegate() {
        return commonDelegate;
    }

    public boolean isNavigationEnabled() {
        // Subclasses return false to turn navigation off; SendSuccessActivity does.
        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
